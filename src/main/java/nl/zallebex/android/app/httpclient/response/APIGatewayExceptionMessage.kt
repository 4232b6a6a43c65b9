/*
 * Holds the error details; Code and IdentityErrorCode default to "unknown" when absent from JSON,
 * while Message and Details default to null.
 */
package nl.zallebex.android.app.httpclient.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APIGatewayExceptionMessage (
    @Json(name = "Code")
    val code: String = "unknown",
    @Json(name = "IdentityErrorCode")
    val identityErrorCode: String = "unknown",
    @Json(name = "Message")
    val message: String? = null,
    @Json(name = "Details")
    val details: String? = null,
)
