/*
 * Turns a match server response into a RecognitionResult, and a list of failures into a client
 * error. A match counts only when its id is found among the response's shazam-songs resources;
 * missing results or resources give an empty match list.
 */
package com.sytavio.shazamkit.internal.injector.catalog.shazam.server.mapper

import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.model.Match
import com.sytavio.shazamkit.internal.catalog.model.RecognitionResult
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientError
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientErrorType
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResponseBody

internal object ResponseBodyToRecognitionResultMapperInjector {
    /** Each match names a shazam-songs resource; offsets come in seconds. */
    fun responseBodyToRecognitionResultMapper(): (Signature, ResponseBody) -> RecognitionResult = { signature, body ->
        RecognitionResult(
            matches = body.results?.matches.orEmpty().mapNotNull { match ->
                body.resources?.shazamSongs?.items?.get(match.id)?.let {
                    // Converts seconds to milliseconds: an offset of 2 becomes 2000. A missing
                    // meta or offset stays null.
                    Match(it, match.meta?.matchOffset?.times(1000), match.meta?.frequencySkew, signature.timestamp)
                }
            },
            retryMs = null,
            recordingIntermissionInSeconds = 0,
        )
    }
}

internal object NoMatchExceptionErrorToRecognitionClientErrorMapperInjector {
    /**
     * Only the first exception is kept, as an INVALID_SIGNATURE error; an empty list makes first()
     * throw NoSuchElementException.
     */
    fun noMatchExceptionErrorToRecognitionClientErrorMapper(): (List<Exception>) -> RecognitionClientError =
        { RecognitionClientError(RecognitionClientErrorType.INVALID_SIGNATURE, it.first()) }
}
