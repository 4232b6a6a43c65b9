package com.sytavio.shazamkit.internal.catalog.model

import com.sytavio.shazamkit.MediaItem
import com.sytavio.shazamkit.internal.OffsetTimestamp
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientErrorType

/** A media item found for a signature; [offsetInMs] is where the signature starts in it. */
internal data class Match(
    val mediaItem: MediaItem,
    val offsetInMs: Float?,
    val frequencySkew: Float?,
    val timestamp: OffsetTimestamp,
)

/**
 * [retryMs]: ask again once the signature is that long (null or 0: no retry);
 * [recordingIntermissionInSeconds]: pause recording that long before asking again.
 */
internal data class RecognitionResult(
    val matches: List<Match>,
    val retryMs: Long?,
    val recordingIntermissionInSeconds: Int,
)

internal data class RecognitionError(val type: RecognitionClientErrorType, val cause: Throwable?) {
    /** Server and transport failures may pass with a longer signature or a later try. */
    fun isRecoverable(): Boolean =
        type == RecognitionClientErrorType.SERVER_ERROR || type == RecognitionClientErrorType.UNKNOWN
}
