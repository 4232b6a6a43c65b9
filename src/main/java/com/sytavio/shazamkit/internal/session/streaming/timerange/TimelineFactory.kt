/*
 * Wires a TimeRangesBasedTimeline for a match, with events built from that same match plus the
 * offset updater and delayer, so each call yields its own timeline.
 */
package com.sytavio.shazamkit.internal.session.streaming.timerange

import com.sytavio.shazamkit.MatchResult

internal class TimelineFactory : (MatchResult.Match) -> Timeline {
    override fun invoke(match: MatchResult.Match): Timeline {
        return TimeRangesBasedTimeline(
            matchResult = match,
            timelineEvents = MatchBasedTimelineEvents(match),
            updateMatchOffset = MatchOffsetUpdater(),
            delayMatchAudioStartTimestamp = MatchAudioStartTimeStampDelayer(),
        )
    }
}
