/*
 * Adapts a RemoteRecognitionClient to the RecognitionUseCase interface. It forwards the signature
 * and tag id to the client, then converts whichever branch comes back with an injected mapper:
 * responses become a RecognitionResult and client errors become a RecognitionError.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.client

import com.sytavio.shazamkit.CatalogAddResult
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.RecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.TagId
import com.sytavio.shazamkit.internal.catalog.model.RecognitionError
import com.sytavio.shazamkit.internal.catalog.model.RecognitionResult
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResponseBody

internal class RemoteClientBasedRecognitionUseCase(
    private val recognitionClient: RemoteRecognitionClient,
    private val mapResponseBodyToRecognitionResult: (Signature, ResponseBody) -> RecognitionResult,
    private val mapRecognitionClientErrorToRecognitionError: (RecognitionClientError) -> RecognitionError,
) : RecognitionUseCase {

    override suspend fun recognize(
        signature: Signature, tagId: TagId
    ): CatalogAddResult<RecognitionError, RecognitionResult> {
        // The original signature goes to the success mapper along with the body, so that mapper
        // sees both the query and the server reply; the failure mapper gets only the error.
        return when (val result = recognitionClient.recognize(signature, tagId)) {
            is CatalogAddResult.Success -> {
                CatalogAddResult.Success(
                    mapResponseBodyToRecognitionResult(signature, result.result)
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
