/*
 * Builds a MatchBasedTimelineEvents for a given match, exposing event lookup creation as a plain
 * function.
 */
package com.sytavio.shazamkit.internal.session.streaming.timerange

import com.sytavio.shazamkit.MatchResult

internal class TimelineEventsFactory : (MatchResult.Match) -> TimelineEvents {

    override fun invoke(match: MatchResult.Match): TimelineEvents {
        return MatchBasedTimelineEvents(match)
    }
}
