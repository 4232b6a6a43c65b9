package com.sytavio.shazamkit.internal.catalog.custom.client

import shazamkit.CatalogAddResult
import shazamkit.CatalogSpecificSignature

import com.sytavio.shazamkit.internal.catalog.TagId
import com.sytavio.shazamkit.internal.catalog.custom.LocalSearcher
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientError
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientErrorType
import com.sytavio.shazamkit.internal.extensions.mapError
import com.sytavio.shazamkit.internal.extensions.throwIfCancellationException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class LocalSearcherBasedLocalRecognitionClient(
    private val localSearcher: LocalSearcher,
    private val dispatcherDefault: CoroutineDispatcher
) : LocalRecognitionClient {
    override suspend fun recognize(
        signature: CatalogSpecificSignature,
        tagId: TagId
    ): CatalogAddResult<RecognitionClientError, LocalRecognition> {
        // The search runs on dispatcherDefault rather than in the caller's context.
        return withContext(dispatcherDefault) {
            runCatching {
                localSearcher.search(signature)
            }.onFailure {
                // Cancellation must propagate. Otherwise a cancelled coroutine would be reported
                // as a recognition error.
                throwIfCancellationException(it)
            }.mapError {
                // Any other exception is wrapped as LOCAL_RECOGNITION_ERROR, and its cause is
                // kept.
                RecognitionClientError(RecognitionClientErrorType.LOCAL_RECOGNITION_ERROR, it)
            }
        }
    }
}
