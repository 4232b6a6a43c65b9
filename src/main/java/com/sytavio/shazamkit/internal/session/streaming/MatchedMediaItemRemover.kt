package com.sytavio.shazamkit.internal.session.streaming

import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.MediaItem

// Keeps only the first item, with its media item emptied
internal class MatchedMediaItemRemover : (MatchResult.Match) -> MatchResult.Match {
    /**
     * Any items after the first are dropped; match offset, skew and recording time are carried
     * over.
     */
    override fun invoke(original: MatchResult.Match): MatchResult.Match {
        // first() throws on an empty list, so callers must pass at least one item.
        val firstAvailableFlowController = original.items.first()
        return MatchResult.Match(
            listOf(
                MatchedMediaItem(
                    MediaItem(emptyMap()),
                    firstAvailableFlowController.matchOffsetMs,
                    firstAvailableFlowController.frequencySkew,
                    firstAvailableFlowController.offset,
                ),
            ),
            original.signature,
        )
    }
}
