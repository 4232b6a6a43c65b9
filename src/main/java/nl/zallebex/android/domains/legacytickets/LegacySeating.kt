/*
 * Holds one ticket's seat position, with an optional area and a required row and seat. Moshi reads
 * and writes it through LegacySeatingJsonAdapter, and toBundle hands the whole object to
 * SeatingBundles.
 */
package nl.zallebex.android.domains.legacytickets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.bundles.SeatingBundles
import android.os.Bundle
import bundle.BundleProvider

@JsonClass(generateAdapter = true)
data class LegacySeating(
    @Json(name = "area") val area: String?,
    @Json(name = "row") val row: String,
    @Json(name = "seat") val seat: String
): BundleProvider {
    override fun toBundle(): Bundle = SeatingBundles.toBundle(this)
}
