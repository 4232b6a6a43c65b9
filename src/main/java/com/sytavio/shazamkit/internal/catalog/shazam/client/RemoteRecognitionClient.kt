/*
 * Abstracts the remote call: given a signature and tag id, it returns either the raw server
 * ResponseBody or a RecognitionClientError.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.client

import com.sytavio.shazamkit.CatalogAddResult
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.TagId
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResponseBody

internal interface RemoteRecognitionClient {

    suspend fun recognize(signature: Signature, tagId: TagId): CatalogAddResult<RecognitionClientError, ResponseBody>

}
