/*
 * Declares the Retrofit interface for the catalog match request; Retrofit builds the
 * implementation, sends the JSON body and decodes the reply into ResponseBody.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.client

import com.sytavio.shazamkit.internal.catalog.shazam.server.model.RequestBody
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

internal interface RecognitionEndpoint {

    /**
     * The store front fills the path segment, while the query string is fixed, so every call asks
     * for the same includes and meta fields.
     */
    @POST("v1/catalog/{storeFront}/match?types=shazam-songs&include[shazam-songs]=songs&include[songs]=music-videos&meta=matchOffset,frequencySkew&format[resources]=map")
    suspend fun recognize(
        @Header("Authorization") authorization: String,
        @Header("Content-Type") contentType: String,
        @Header("User-Agent") userAgent: String,
        @Path ("storeFront") storeFront: String,
        @Body requestBody: RequestBody
    ): ResponseBody

}
