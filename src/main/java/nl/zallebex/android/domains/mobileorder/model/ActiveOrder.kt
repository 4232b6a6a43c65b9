/*
 * Holds one active mobile order as Moshi decodes it, with ActiveOrderJsonAdapter doing the mapping
 * from JSON. It can also turn itself into an Android Bundle through BundleProvider.
 */
package nl.zallebex.android.domains.mobileorder.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider

import app.sybera.toBundle as activeOrderToBundle

import android.os.Bundle

@JsonClass(generateAdapter = true)
data class ActiveOrder(
    @Json(name = "basketId")
    val basketId: String,
    @Json(name = "orderNumber")
    val orderNumber: String,
    @Json(name = "status")
    val status: Status,
    @Json(name = "fulfilment")
    val fulfilment: Fulfilment?,
    @Json(name = "payments")
    val payments: List<Payment>,
    @Json(name = "externalId")
    val externalId: String,
    @Json(name = "total")
    val total: Total,
    @Json(name = "lines")
    val lines: List<Line>
) : BundleProvider {
    /**
     * The imported extension is aliased. A bare toBundle() call here would resolve to this member
     * and call itself forever.
     */
    override fun toBundle(): Bundle = activeOrderToBundle()
}
