/*
 * Answers which items are valid at a millisecond offset and when the next change occurs.
 */
package com.sytavio.shazamkit.internal.session.streaming.timerange

import com.sytavio.shazamkit.MatchResult

internal interface TimelineEvents {
    fun findMatchedMediaItemsValidAt(offsetInMs: Double): MatchResult.Match
    fun findNextEventTime(offsetInMs: Double): Double?
}
