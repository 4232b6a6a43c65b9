package com.sytavio.shazamkit.internal.session.streaming.timerange

import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.extensions.contains

/**
 * Filters MediaItems within a Match based on their time ranges.
 * If a Match ends up having no valid MediaItems, the Match is passed to the provided
 * removeMatchedMediaItems function instead.
 *
 * @property removeMatchedMediaItems A function applied to the Match when no valid MediaItems remain.
 */
internal class TimeRangedMatchFilter(private val removeMatchedMediaItems: (MatchResult.Match) -> MatchResult.Match) : (MatchResult.Match) -> MatchResult.Match {

    /**
     * An empty match is returned as it is, without calling removeMatchedMediaItems.
     */
    override fun invoke(match: MatchResult.Match): MatchResult.Match {
        if (match.items.isEmpty()) {
            return match
        }

        // Items without time ranges are always kept.
        val filteredItems = match.items.filter { mediaItem ->
            mediaItem.timeRanges.isEmpty() || hasTimeRangeValidNow(mediaItem, match.signature)
        }
        return when {
            filteredItems.isEmpty() -> removeMatchedMediaItems(match)
            else -> MatchResult.Match(
                filteredItems,
                match.signature
            )
        }
    }

    /**
     * An item without a match offset counts as valid. Otherwise the end of the signature's audio
     * must fall in a range: offset 5000 ms plus 3000 ms duration checks 8 s.
     */
    private fun hasTimeRangeValidNow(mediaItem: MatchedMediaItem, sig: Signature) = when (val matchOffsetMs = mediaItem.matchOffsetMs) {
        null -> true
        else -> {
            mediaItem.timeRanges.any {
                it.contains(
                    (matchOffsetMs.toDouble() + sig.durationInMs).millisToSeconds()
                )
            }
        }
    }

    private fun Double.millisToSeconds() = if (this > 0) this / 1000 else this
}
