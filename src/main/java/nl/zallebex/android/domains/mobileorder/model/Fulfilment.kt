/*
 * Describes how an order is fulfilled, with every field nullable. FulfilmentJsonAdapter maps the
 * JSON key "when" onto whenDate.
 */
package nl.zallebex.android.domains.mobileorder.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider

import app.sybera.fulfilmentToBundle

import android.os.Bundle

import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class Fulfilment(
    @Json(name = "when") val whenDate: ZonedDateTime?,
    @Json(name = "type") val type: String?,
    @Json(name = "method") val method: String?,
    @Json(name = "location") val location: Location?
) : BundleProvider {
    /**
     * Delegates to the imported fulfilmentToBundle extension. Its different name keeps this member
     * from calling itself.
     */
    override fun toBundle(): Bundle = fulfilmentToBundle()
}
