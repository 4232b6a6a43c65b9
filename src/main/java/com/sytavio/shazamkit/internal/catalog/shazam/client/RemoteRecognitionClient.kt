package com.sytavio.shazamkit.internal.catalog.shazam.client

import api.CatalogAddResult
import api.Signature2
import com.sytavio.shazamkit.internal.catalog.TagId

/**
 * The Retrofit implementation returns failures as CatalogAddResult.Failure and rethrows only
 * cancellation.
 */
internal interface RemoteRecognitionClient {

    suspend fun recognize(signature: Signature2, tagId: TagId): CatalogAddResult

}
