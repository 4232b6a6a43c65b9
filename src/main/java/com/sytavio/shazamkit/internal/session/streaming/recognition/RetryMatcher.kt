package com.sytavio.shazamkit.internal.session.streaming.recognition

import com.sytavio.shazamkit.MatchResult

internal interface RetryMatcher {
    /** Recognizes once at least [retryMs] of audio has come, retrying with longer signatures. */
    suspend fun progressiveResult(retryMs: Long): ProgressiveRecognitionResult
}

internal sealed class ProgressiveRecognitionResult {
    data class FinalResult(val matchResult: MatchResult) : ProgressiveRecognitionResult()

    /** Recording pauses [intermissionMs]; then recognition starts again at [retryMs]. */
    data class Intermission(val intermissionMs: Long, val retryMs: Long?) : ProgressiveRecognitionResult()
}
