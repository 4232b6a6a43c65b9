/*
 * Contract for recognizing a signature locally. A success holds a LocalRecognition, either match
 * or no match, and a failure holds a RecognitionClientError.
 */
package com.sytavio.shazamkit.internal.catalog.custom.client

import com.sytavio.shazamkit.CatalogAddResult
import com.sytavio.shazamkit.Signature

import com.sytavio.shazamkit.internal.catalog.TagId
import com.sytavio.shazamkit.internal.catalog.shazam.client.RecognitionClientError

internal interface LocalRecognitionClient {
    suspend fun recognize(
        signature: Signature,
        tagId: TagId
    ): CatalogAddResult<RecognitionClientError, LocalRecognition>
}
