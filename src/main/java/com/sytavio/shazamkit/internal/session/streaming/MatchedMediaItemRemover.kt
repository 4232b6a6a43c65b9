package com.sytavio.shazamkit.internal.session.streaming

import shazamkit.FlowController
import shazamkit.MatchResult
import shazamkit.MediaItem

// Keeps only the first item, with its media item emptied
internal class MatchedMediaItemRemover : (MatchResult.Success) -> MatchResult.Success {
    /**
     * Any items after the first are dropped; offset, skew, confidence and metadata are carried
     * over.
     */
    override fun invoke(original: MatchResult.Success): MatchResult.Success {
        // first() throws on an empty list, so callers must pass at least one item.
        val firstAvailableFlowController = original.items.first()
        return MatchResult.Success(
            listOf(
                FlowController(
                    MediaItem(emptyMap()),
                    firstAvailableFlowController.offsetMs,
                    firstAvailableFlowController.frequencySkew,
                    firstAvailableFlowController.confidence,
                    firstAvailableFlowController.metadata,
                ),
            ),
            original.signature,
        )
    }
}
