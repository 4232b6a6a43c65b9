/*
 * Turns one match into a flow of later matches, one per time range boundary. Starting at the first
 * item's match offset plus the signature duration, it suspends until each next boundary. At each
 * boundary it emits the items valid there, with their match offset rewritten and their offset
 * shifted by the time elapsed.
 */
package com.sytavio.shazamkit.internal.session.streaming.timerange

import com.sytavio.shazamkit.MatchResult
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive

internal class TimeRangesBasedTimeline(
    private val matchResult: MatchResult.Match,
    private val timelineEvents: TimelineEvents,
    private val updateMatchOffset: (MatchResult.Match, Double) -> MatchResult.Match,
    private val delayMatchAudioStartTimestamp: (MatchResult.Match, Double) -> MatchResult.Match,
) : Timeline {

    /**
     * Null when the match has no items or its first item lacks a match offset; delayedResults then
     * returns an empty flow.
     */
    private val creationOffset = matchResult.items.firstOrNull()?.matchOffsetMs?.toDouble()
    private val sigDurationInMs = matchResult.signature.durationInMs
    override fun delayedResults(): Flow<MatchResult.Match> {
        return creationOffset?.let {

            flow {

                var offset = it + sigDurationInMs

                // Wait until each next time range boundary and emit the items valid at that moment
                while (currentCoroutineContext().isActive) {
                    // The flow completes once no boundary lies after the current offset.
                    val nextEventTime = timelineEvents.findNextEventTime(offset) ?: return@flow
                    val delayInMs = nextEventTime - offset
                    // For example, with first offset 2000, signature 3000 and boundary 8000, it
                    // waits 3000 ms, sets match offset 5000 and shifts offsets by 3000.
                    delay(delayInMs.toLong())

                    val mediaItemsValidAt = timelineEvents.findMatchedMediaItemsValidAt(nextEventTime)
                    val delayed = updateMatchOffset(
                        mediaItemsValidAt,
                        nextEventTime - sigDurationInMs
                    )
                    val delayedAndProperlyOrdered =
                        delayMatchAudioStartTimestamp(delayed, nextEventTime - (it + sigDurationInMs))
                    emit(delayedAndProperlyOrdered)
                    offset = nextEventTime
                }
            }

        } ?: emptyFlow()
    }
}
