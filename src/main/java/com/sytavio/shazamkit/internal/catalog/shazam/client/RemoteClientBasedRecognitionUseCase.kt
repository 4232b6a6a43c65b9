package com.sytavio.shazamkit.internal.catalog.shazam.client

import api.CatalogAddResult
import api.Signature2
import com.sytavio.shazamkit.internal.catalog.RecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.TagId
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResponseBody

/**
 * Turns raw client results into recognition results. A success body is mapped together with the
 * submitted signature, and a client error is mapped to a RecognitionError.
 */
internal class RemoteClientBasedRecognitionUseCase(
    private val recognitionClient: RemoteRecognitionClient,
    private val mapResponseBodyToRecognitionResult: (Signature2, ResponseBody) -> RecognitionResult,
    private val mapRecognitionClientErrorToRecognitionError: (RecognitionClientError) -> RecognitionError,
) : RecognitionUseCase {

    override suspend fun recognize(
        signature: Signature2, tagId: TagId
    ): CatalogAddResult {
        // Failures come back as values, not exceptions, so both branches only remap the payload.
        return when (val result = recognitionClient.recognize(signature, tagId)) {
            is CatalogAddResult.Success -> {
                CatalogAddResult.Success(
                    mapResponseBodyToRecognitionResult(signature, result.body)
                )
            }
            is CatalogAddResult.Failure -> {
                CatalogAddResult.Failure(
                    mapRecognitionClientErrorToRecognitionError(result.error)
                )
            }
        }
    }

}
