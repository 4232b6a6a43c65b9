/*
 * Describes one delivery option as five required text fields, read from JSON under the same key
 * names, and converts itself to an Android Bundle through a helper.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider
import android.os.Bundle
import app.resorts.bundles.deliveryOptionsToBundle

@JsonClass(generateAdapter = true)
data class DeliveryOptions(
    @Json(name = "code") val code: String,
    @Json(name = "type") val type: String,
    @Json(name = "title") val title: String,
    @Json(name = "description") val description: String,
    @Json(name = "icon") val icon: String,
) : BundleProvider {

    override fun toBundle(): Bundle = deliveryOptionsToBundle(this)
}
