package com.sytavio.shazamkit.internal.catalog

import shazamkit.CatalogAddResult
import shazamkit.Signature

internal interface RecognitionUseCase {
    /**
     * This is a suspend function, so it must be called from a coroutine or another suspend
     * function.
     */
    suspend fun recognize(signature: Signature, tagId: TagId): CatalogAddResult
}
