package com.sytavio.shazamkit.internal.session.streaming.timerange

import model.FlowController
import model.MatchResult
import model.MediaItem

internal class MatchOffsetUpdater : (MatchResult.Match, Double) -> MatchResult.Match {

    /**
     * Sets every item's match offset to matchOffsetInMs, narrowed to Float, and keeps each item's
     * offset unchanged.
     */
    override fun invoke(match: MatchResult.Match, matchOffsetInMs: Double): MatchResult.Match {
        val updatedItems = match.items.map { item ->
            MediaItem(
                FlowController(item),
                item.title,
                item.subtitle,
                matchOffsetInMs.toFloat(),
                item.offset
            )
        }
        return MatchResult.Match(updatedItems, match.signature)
    }
}
