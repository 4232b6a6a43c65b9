/*
 * Sorts a match's items into those with time ranges and those valid at all times. A timeline can
 * then ask which items are valid at a millisecond offset, or when the next range boundary follows
 * an offset.
 */
package com.sytavio.shazamkit.internal.session.streaming.timerange

import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.internal.extensions.contains

internal class MatchBasedTimelineEvents(private val originalMatch: MatchResult.Match) : TimelineEvents {

    /**
     * Range starts and ends in milliseconds; sets drop duplicate boundaries shared by several
     * ranges.
     */
    private val ingressTimes = mutableSetOf<Double>()
    private val egressTimes = mutableSetOf<Double>()
    private val timeRangedMatchedMediaItems = mutableListOf<MatchedMediaItem>()
    private val alwaysValidMatchedMediaItems = mutableListOf<MatchedMediaItem>()

    init {
        originalMatch.items.forEach {
            if (it.timeRanges.isNotEmpty()) {
                timeRangedMatchedMediaItems.add(it)
                it.timeRanges.forEach { timeRange ->
                    ingressTimes.add(timeRange.start.secondsToMillis())
                    egressTimes.add(timeRange.endExclusive.secondsToMillis())
                }
            } else {
                alwaysValidMatchedMediaItems.add(it)
            }
        }
    }

    override fun findMatchedMediaItemsValidAt(offsetInMs: Double): MatchResult.Match {
        // Items without ranges are appended after the in-range ones, so they appear in every
        // result.
        return MatchResult.Match(
            items = timeRangedMatchedMediaItems
                .filter { mediaItem ->
                    mediaItem.timeRanges.any { timeRange ->
                        timeRange.contains(offsetInMs.millisToSeconds())
                    }
                } + alwaysValidMatchedMediaItems,
            signature = originalMatch.signature
        )
    }

    override fun findNextEventTime(offsetInMs: Double): Double? {
        val sortedEvents = (ingressTimes + egressTimes).sorted()
        // Strictly greater, so an offset sitting on a boundary moves on to the next one; null when
        // none lies ahead.
        return sortedEvents.firstOrNull { it > offsetInMs }
    }

    private fun Double.secondsToMillis() = this * 1000
    private fun Double.millisToSeconds() = if (this > 0) this / 1000 else this
}
