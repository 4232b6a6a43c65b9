/*
 * Sets every item's match offset in a Match to one millisecond value, as a Float, keeping
 * frequency skew, offset and the signature unchanged.
 */
package com.sytavio.shazamkit.internal.session.streaming.timerange

import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchedMediaItem

internal class MatchOffsetUpdater : (MatchResult.Match, Double) -> MatchResult.Match {

    override fun invoke(match: MatchResult.Match, matchOffsetInMs: Double): MatchResult.Match {
        val updatedItems = match.items.map { item ->
            MatchedMediaItem(
                item,
                matchOffsetInMs.toFloat(),
                item.frequencySkew,
                item.offset
            )
        }
        return MatchResult.Match(updatedItems, match.signature)
    }
}
