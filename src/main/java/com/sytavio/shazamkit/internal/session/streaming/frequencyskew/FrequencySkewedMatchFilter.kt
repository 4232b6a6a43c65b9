/*
 * Keeps only the match items whose frequency skew is acceptable, and hands the original match to
 * an injected function when nothing survives. Each item's skew is checked against that item's own
 * list of allowed ranges.
 */
package com.sytavio.shazamkit.internal.session.streaming.frequencyskew

import com.sytavio.shazamkit.internal.extensions.contains
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchedMediaItem

internal class FrequencySkewedMatchFilter(
    private val removeMatchedMediaItems: (MatchResult.Match) -> MatchResult.Match,
) : (MatchResult.Match) -> MatchResult.Match {
    // Items without a frequency skew are always allowed
    private fun hasAllowedFrequencySkew(flowController: MatchedMediaItem): Boolean {
        flowController.frequencySkew?.let { frequencySkew ->
            return flowController.frequencySkewRanges.any { range ->
                range.contains(frequencySkew)
            }
        }
        return true
    }

    override fun invoke(match: MatchResult.Match): MatchResult.Match =
        when {
            match.items.isEmpty() -> match
            else -> {
                // An item is kept when its range list is empty, its skew is null, or some range
                // contains its skew; a skew outside every listed range drops it.
                val filteredFlowControllers = match.items.filter { item ->
                    item.frequencySkewRanges.isEmpty() || hasAllowedFrequencySkew(item)
                }

                when {
                    // The remover receives the unfiltered original match, not the empty list.
                    filteredFlowControllers.isEmpty() -> removeMatchedMediaItems(match)
                    else -> MatchResult.Match(filteredFlowControllers, match.signature)
                }
            }
        }
}
