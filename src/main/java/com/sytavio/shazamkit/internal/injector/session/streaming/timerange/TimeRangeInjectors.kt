/*
 * Supplies the time-range match filter and the timeline factory, a new instance on every call.
 */
package com.sytavio.shazamkit.internal.injector.session.streaming.timerange

import com.sytavio.shazamkit.internal.session.streaming.MatchedMediaItemRemover
import com.sytavio.shazamkit.internal.session.streaming.timerange.TimeRangedMatchFilter
import com.sytavio.shazamkit.internal.session.streaming.timerange.TimelineFactory

internal object TimeRangedMatchFilterInjector {
    /**
     * The filter gets its own MatchedMediaItemRemover, not one shared with other filters.
     */
    fun timeRangedMatchFilter(): TimeRangedMatchFilter = TimeRangedMatchFilter(MatchedMediaItemRemover())
}

internal object TimeRangesBasedTimelineFactoryInjector {
    fun timeRangesBasedTimelineFactory(): TimelineFactory = TimelineFactory()
}
