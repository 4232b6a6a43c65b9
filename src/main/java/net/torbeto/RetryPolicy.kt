package net.torbeto

import kotlin.time.Duration

/** Decides whether another attempt may follow and how long to wait before it. */
public interface RetryPolicy {
  public fun currentDelay(): Duration

  public fun registerAttempt()

  public fun canRetry(): Boolean

  public fun attemptCount(): Int
}
