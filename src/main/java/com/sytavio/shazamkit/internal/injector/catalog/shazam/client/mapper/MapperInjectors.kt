/*
 * Factories for the small mapping functions between the client's recognition types and the public
 * results. A client error becomes a RecognitionError, which in turn becomes a
 * ShazamKitMatchException. A RecognitionResult becomes a MatchResult, and that mapper reuses the
 * Match-to-MatchedMediaItem mapper for each match. Each factory call returns a new lambda that
 * holds no state.
 */
package com.sytavio.shazamkit.internal.injector.catalog.shazam.client.mapper

import com.sytavio.shazamkit.MatchErrorCode
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.ShazamKitMatchException
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.model.Match
import com.sytavio.shazamkit.internal.catalog.model.RecognitionError
import com.sytavio.shazamkit.internal.catalog.model.RecognitionResult
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientError

internal object RecognitionClientErrorToRecognitionErrorMapperInjector {
    /**
     * Copies the error's type and cause unchanged.
     */
    fun recognitionClientErrorToRecognitionErrorMapper(): (RecognitionClientError) -> RecognitionError =
        { RecognitionError(it.type, it.cause) }
}

internal object MatchToMatchedMediaItemsMapperInjector {
    /**
     * The frequency skew is widened to Double; a null skew stays null.
     */
    fun matchToMatchedMediaItemsMapper(): (Match) -> MatchedMediaItem =
        { MatchedMediaItem(it.mediaItem, it.offsetInMs, it.frequencySkew?.toDouble(), it.timestamp) }
}

internal object RecognitionErrorToShazamKitMatchExceptionMapperInjector {
    /**
     * Every error gets MATCH_ATTEMPT_FAILED, whatever its type; only the cause is carried over.
     */
    fun recognitionErrorToShazamKitMatchExceptionMapper(): (RecognitionError) -> ShazamKitMatchException =
        { ShazamKitMatchException(MatchErrorCode.MATCH_ATTEMPT_FAILED, it.cause) }
}

internal object RecognitionResultToMatchResultMapperInjector {
    /** No matches is a NoMatch for the signature sent. */
    fun recognitionResultToMatchResultMapper(): (RecognitionResult, Signature) -> MatchResult {
        // Built once per result mapper and reused for every result that mapper maps.
        val toMatchedMediaItem = MatchToMatchedMediaItemsMapperInjector.matchToMatchedMediaItemsMapper()
        return { result, signature ->
            if (result.matches.isEmpty()) MatchResult.NoMatch(signature)
            else MatchResult.Match(result.matches.map(toMatchedMediaItem), signature)
        }
    }
}
