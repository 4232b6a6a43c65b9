/*
 * Turns a local recognition client's outcome into a RecognitionResult. Client errors are passed
 * through the injected error mapper, and matches are passed through the injected match mapper. A
 * no-match becomes a successful result with an empty match list and a retry delay worked out from
 * the signature's length.
 */
package com.sytavio.shazamkit.internal.catalog.custom.client

import com.sytavio.shazamkit.CatalogAddResult
import com.sytavio.shazamkit.Signature

import com.sytavio.shazamkit.internal.catalog.RecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.TagId
import com.sytavio.shazamkit.internal.catalog.model.RecognitionError
import com.sytavio.shazamkit.internal.catalog.model.RecognitionResult
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientError

internal class LocalClientBasedRecognitionUseCase(
    private val localRecognitionClient: LocalRecognitionClient,
    private val mapLocalRecognitionToRecognitionResult: (
        signature: Signature,
        match: LocalRecognition.Match
    ) -> RecognitionResult,
    private val mapRecognitionClientErrorToRecognitionError: (RecognitionClientError) -> RecognitionError
) : RecognitionUseCase {
    private companion object {
        const val NO_MATCH_THRESHOLD_MS = 12_000
        const val MILLIS_IN_SECOND = 1000
    }

    /**
     * A 5000 ms signature gives 5000 + 1000 = 6000 ms. One longer than 12000 ms gives 0, and
     * exactly 12000 ms still gives 13000.
     */
    private fun nextRetryMs(signature: Signature): Long = if (signature.durationInMs > NO_MATCH_THRESHOLD_MS) {
        0
    } else {
        signature.durationInMs + MILLIS_IN_SECOND
    }

    /**
     * The list of matches is empty, and the third constructor value is 0.
     */
    private fun noMatchWithRetryIn(retryMs: Long): RecognitionResult = RecognitionResult(listOf(), retryMs, 0)

    override suspend fun recognize(
        signature: Signature,
        tagId: TagId
    ): CatalogAddResult<RecognitionError, RecognitionResult> {
        return when (val result = localRecognitionClient.recognize(signature, tagId)) {
            is CatalogAddResult.Failure -> {
                CatalogAddResult.Failure(mapRecognitionClientErrorToRecognitionError(result.error))
            }

            is CatalogAddResult.Success -> when (val recognition = result.result) {
                is LocalRecognition.NoMatch -> CatalogAddResult.Success(noMatchWithRetryIn(nextRetryMs(signature)))
                is LocalRecognition.Match -> {
                    val recognitionResult = mapLocalRecognitionToRecognitionResult(signature, recognition)
                    CatalogAddResult.Success(recognitionResult)
                }
            }
        }
    }
}
