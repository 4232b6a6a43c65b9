/*
 * Produces a flow of matches released over time.
 */
package com.sytavio.shazamkit.internal.session.streaming.timerange

import com.sytavio.shazamkit.MatchResult
import kotlinx.coroutines.flow.Flow

internal interface Timeline {
    fun delayedResults(): Flow<MatchResult.Match>
}
