/*
 * Builds the mapper that turns a local catalog's match into a RecognitionResult. Each media item
 * becomes its own Match, and every Match shares the match's offset and frequency skew.
 */
package com.sytavio.shazamkit.internal.injector.catalog.custom.mapper

import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.custom.client.LocalRecognition
import com.sytavio.shazamkit.internal.catalog.model.Match
import com.sytavio.shazamkit.internal.catalog.model.RecognitionResult

/**
 * Every resulting Match carries the queried signature's timestamp, not one taken from the match,
 * so all items from one query share it.
 */
internal object LocalRecognitionToRecognitionResultMapperInjector {
    /** One match per media item found; a local match asks for no retry. */
    fun localRecognitionToRecognitionResultMapper(): (Signature, LocalRecognition.Match) -> RecognitionResult =
        { signature, match ->
            RecognitionResult(
                matches = match.mediaItems.map { Match(it, match.offsetInMs, match.frequencySkew, signature.timestamp) },
                retryMs = null,
                recordingIntermissionInSeconds = 0,
            )
        }
}
