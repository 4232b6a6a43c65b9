/*
 * Runs LocalSearcher.search on the supplied dispatcher so the search work leaves the caller's
 * context. Any exception is returned as a LOCAL_RECOGNITION_ERROR failure that keeps the thrown
 * exception. Coroutine cancellation is still let through.
 */
package com.sytavio.shazamkit.internal.catalog.custom.client

import com.sytavio.shazamkit.CatalogAddResult
import com.sytavio.shazamkit.Signature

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
        signature: Signature,
        tagId: TagId
    ): CatalogAddResult<RecognitionClientError, LocalRecognition> {
        return withContext(dispatcherDefault) {
            runCatching {
                localSearcher.search(signature)
            }.onFailure {
                // runCatching also catches CancellationException; rethrowing it here lets a
                // cancelled caller stop instead of getting a recognition error.
                it.throwIfCancellationException()
            }.mapError {
                // The original throwable goes into the error, so its cause is not lost.
                RecognitionClientError(RecognitionClientErrorType.LOCAL_RECOGNITION_ERROR, it)
            }
        }
    }
}
