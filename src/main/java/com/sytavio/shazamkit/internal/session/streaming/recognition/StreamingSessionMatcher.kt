/*
 * Supplies the match result of a streaming recognition session.
 */
package com.sytavio.shazamkit.internal.session.streaming.recognition

import com.sytavio.shazamkit.MatchResult

internal interface StreamingSessionMatcher {
    suspend fun collectMatch(): MatchResult
}
