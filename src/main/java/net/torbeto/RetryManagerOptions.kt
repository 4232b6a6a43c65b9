/*
 * Settings read by BackoffRetryPolicy: the attempt limit and the delay before doubling starts.
 */
package net.torbeto

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

public class RetryManagerOptions(
  public val maxRetries: Int = 4,
  public val initialDelay: Duration = 1.5.toDuration(DurationUnit.SECONDS)
)
