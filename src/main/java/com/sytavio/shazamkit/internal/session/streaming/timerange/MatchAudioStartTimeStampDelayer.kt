/*
 * Shifts every matched item's offset in a Match by a given millisecond delta, keeping each item's
 * match offset, frequency skew and the match signature unchanged.
 */
package com.sytavio.shazamkit.internal.session.streaming.timerange

import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchedMediaItem

internal class MatchAudioStartTimeStampDelayer : (MatchResult.Match, Double) -> MatchResult.Match {

    override fun invoke(match: MatchResult.Match, deltaInMs: Double): MatchResult.Match {
        // map builds a new list of rebuilt items; the input Match is not modified.
        val updatedItems = match.items.map { item ->
            MatchedMediaItem(
                item,
                item.matchOffsetMs,
                item.frequencySkew,
                item.offset.add(deltaInMs)
            )
        }
        return MatchResult.Match(updatedItems, match.signature)
    }
}
