/*
 * Holds the adult, child and infant counts of a travel group as required integers with no range
 * check, and converts itself to a Bundle through travelGroupToBundle.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider
import android.os.Bundle
import app.resorts.bundles.travelGroupToBundle

@JsonClass(generateAdapter = true)
data class TravelGroup(
    @Json(name = "adults") val adults: Int,
    @Json(name = "children") val children: Int,
    @Json(name = "infants") val infants: Int
): BundleProvider {
    override fun toBundle(): Bundle = travelGroupToBundle(this)
}
