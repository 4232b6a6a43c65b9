/*
 * Keeps an attempt count and a current delay per instance, so each instance covers a single retry
 * sequence; neither value is ever reset.
 */
package net.torbeto

import kotlin.time.Duration

public class BackoffRetryPolicy(
  private val retryManagerOptions: RetryManagerOptions
) : RetryPolicy {

  private var delay: Duration = retryManagerOptions.initialDelay

  private var attemptsMade: Int = 0

  override fun currentDelay(): Duration = delay

  // Each attempt doubles the delay before the next one.
  override fun registerAttempt() {
    attemptsMade++
    delay = delay * 2
  }

  /**
   * With maxRetries 4 this stays true for attempt counts 0 through 4.
   */
  override fun canRetry(): Boolean = attemptsMade <= retryManagerOptions.maxRetries

  override fun attemptCount(): Int = attemptsMade
}
