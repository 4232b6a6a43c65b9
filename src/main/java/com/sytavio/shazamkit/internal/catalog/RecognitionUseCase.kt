/*
 * Declares a suspending recognition of a signature under a tag id, with a result typed by
 * RecognitionError and RecognitionResult.
 */
package com.sytavio.shazamkit.internal.catalog

import com.sytavio.shazamkit.CatalogAddResult
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.model.RecognitionError
import com.sytavio.shazamkit.internal.catalog.model.RecognitionResult

internal interface RecognitionUseCase {
    suspend fun recognize(signature: Signature, tagId: TagId): CatalogAddResult<RecognitionError, RecognitionResult>
}
