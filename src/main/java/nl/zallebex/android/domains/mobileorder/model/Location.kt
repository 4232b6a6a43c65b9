/*
 * Holds an optional location and sub-location, both nullable, mapped to JSON by Moshi and turned
 * into a Bundle through locationToBundle.
 */
package nl.zallebex.android.domains.mobileorder.model

import android.os.Bundle
import bundle.BundleProvider
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.sybera.locationToBundle

@JsonClass(generateAdapter = true)
data class Location(
    @param:Json(name = "location") val location: String?,
    @param:Json(name = "subLocation") val subLocation: String?
) : BundleProvider {
    override fun toBundle(): Bundle = locationToBundle()
}
