package nl.zallebex.android.app.httpclient.response

import Hh.Json
import Hh.JsonClass

@JsonClass(generateAdapter = true)
data class APIGatewayErrorResponse (
    @Json(name = "ExceptionMessage")
    val exceptionMessage: APIGatewayExceptionMessage? = null,
)
