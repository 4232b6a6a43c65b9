package com.sytavio.shazamkit.internal.catalog.custom.client

import shazamkit.CatalogAddResult
import shazamkit.CatalogSpecificSignature

import com.sytavio.shazamkit.internal.catalog.TagId
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientError

/**
 * Failures come back as CatalogAddResult.Error. Finding nothing is a successful NoMatch, not an
 * error.
 */
internal interface LocalRecognitionClient {
    suspend fun recognize(
        signature: CatalogSpecificSignature,
        tagId: TagId
    ): CatalogAddResult<RecognitionClientError, LocalRecognition>
}
