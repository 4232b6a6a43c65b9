package com.sytavio.shazamkit.internal.catalog.custom.client

import shazamkit.CatalogAddResult
import shazamkit.CatalogSpecificSignature

import com.sytavio.shazamkit.internal.catalog.RecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.TagId
import com.sytavio.shazamkit.internal.catalog.model.RecognitionResult
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientError

internal class LocalClientBasedRecognitionUseCase(
    private val localRecognitionClient: LocalRecognitionClient,
    private val mapLocalRecognitionToRecognitionResult: (
        signature: CatalogSpecificSignature,
        match: LocalRecognition.Match
    ) -> RecognitionResult,
    private val mapRecognitionClientErrorToRecognitionError: (RecognitionClientError) -> RecognitionError
) : RecognitionUseCase {
    private companion object {
        const val NO_MATCH_THRESHOLD_MS = 12_000
        const val MILLIS_IN_SECOND = 1000
    }

    /**
     * Signatures longer than 12000 ms get a retry of 0. Shorter ones retry after their own
     * duration plus one second: 5000 ms gives 6000 ms, and exactly 12000 ms gives 13000 ms.
     */
    private fun nextRetryMs(signature: CatalogSpecificSignature): Long = if (signature.durationMs > NO_MATCH_THRESHOLD_MS) {
        0
    } else {
        signature.durationMs + MILLIS_IN_SECOND
    }

    /**
     * A no-match result is an empty match list that carries only the retry delay.
     */
    private fun noMatchWithRetryIn(retryMs: Long): RecognitionResult = RecognitionResult(listOf(), retryMs, 0)

    override suspend fun recognize(
        signature: CatalogSpecificSignature,
        tagId: TagId
    ): CatalogAddResult<RecognitionError, RecognitionResult> {
        return when (val result = localRecognitionClient.recognize(signature, tagId)) {
            is CatalogAddResult.Error -> {
                // Client errors are mapped and returned, not thrown, so callers always receive a
                // CatalogAddResult.
                CatalogAddResult.Error(mapRecognitionClientErrorToRecognitionError(result.value))
            }

            is CatalogAddResult.Success -> when (val recognition = result.value) {
                is LocalRecognition.NoMatch -> CatalogAddResult.Success(noMatchWithRetryIn(nextRetryMs(signature)))
                is LocalRecognition.Match -> {
                    val recognitionResult = mapLocalRecognitionToRecognitionResult(signature, recognition)
                    CatalogAddResult.Success(recognitionResult)
                }
            }
        }
    }
}
