/*
 * Enumerates the categories a RecognitionClientError can carry to describe why recognition failed.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.client

internal enum class RecognitionClientErrorType {
    UNAUTHORIZED, //401
    SERVER_ERROR, //5XX
    LOCAL_RECOGNITION_ERROR,
    UNKNOWN,
    INVALID_SIGNATURE,
    INVALID_SIGNATURE_DURATION
}
