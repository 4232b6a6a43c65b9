/*
 * The outcome of one recognition attempt: matched items, no match, or an error. Each carries the
 * signature that was tried, which an error may lack.
 */
package com.sytavio.shazamkit

sealed class MatchResult {
    data class Match(val items: List<MatchedMediaItem>, val signature: Signature) : MatchResult()
    data class NoMatch(val signature: Signature) : MatchResult()
    data class Error(val exception: ShazamKitMatchException, val signature: Signature?) : MatchResult()
}

enum class MatchErrorCode { PROVIDED_EMPTY_AUDIO_DATA, MATCH_ATTEMPT_FAILED }

class ShazamKitMatchException(val errorCode: MatchErrorCode, cause: Throwable?) : Exception(errorCode.name, cause)
