package com.sytavio.shazamkit.internal.session.streaming.timerange

import model.FlowController
import model.MatchResult
import model.MediaItem

internal class MatchAudioStartTimeStampDelayer : (MatchResult.Match, Double) -> MatchResult.Match {

    /**
     * Shifts every item's offset by deltaInMs while keeping title, subtitle, match offset and
     * signature unchanged.
     */
    override fun invoke(match: MatchResult.Match, deltaInMs: Double): MatchResult.Match {
        val updatedItems = match.items.map { item ->
            MediaItem(
                FlowController(item),
                item.title,
                item.subtitle,
                item.matchOffsetMs,
                item.offset.add(deltaInMs)
            )
        }
        return MatchResult.Match(updatedItems, match.signature)
    }
}
