package com.sytavio.shazamkit.internal.session.streaming.frequencyskew

import com.sytavio.shazamkit.internal.extensions.contains
import shazamkit.FlowController
import shazamkit.MatchResult

internal class FrequencySkewedMatchFilter(
    private val removeMatchedMediaItems: (MatchResult.Success) -> MatchResult.Success,
) : (MatchResult.Success) -> MatchResult.Success {
    // Items without a frequency skew are always allowed
    private fun hasAllowedFrequencySkew(flowController: FlowController): Boolean {
        // A skew must fall inside at least one range; with no ranges this returns false, but
        // invoke admits those items earlier.
        flowController.frequencySkew?.let { frequencySkew ->
            return flowController.frequencySkewRanges.any { range ->
                range.contains(frequencySkew)
            }
        }
        return true
    }

    override fun invoke(match: MatchResult.Success): MatchResult.Success =
        when {
            match.items.isEmpty() -> match
            else -> {
                val filteredFlowControllers = match.items.filter { item ->
                    item.frequencySkewRanges.isEmpty() || hasAllowedFrequencySkew(item)
                }

                when {
                    // Reached only when items was non-empty but every item was rejected. The match
                    // then goes to removeMatchedMediaItems rather than becoming an empty Success.
                    filteredFlowControllers.isEmpty() -> removeMatchedMediaItems(match)
                    else -> MatchResult.Success(filteredFlowControllers, match.signature)
                }
            }
        }
}
