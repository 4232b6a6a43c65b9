/*
 * Holds the error body's optional ExceptionMessage object, which defaults to null when absent from
 * JSON.
 */
package nl.zallebex.android.app.httpclient.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APIGatewayErrorResponse (
    @Json(name = "ExceptionMessage")
    val exceptionMessage: APIGatewayExceptionMessage? = null,
)
