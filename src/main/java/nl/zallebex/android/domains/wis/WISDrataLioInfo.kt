/*
 * Holds geofence regions, a waiting time and a state read by Moshi from capitalized JSON keys,
 * turns itself into an Android Bundle through DrataLioBundleHelper, and tests a location against
 * the regions.
 */
package nl.zallebex.android.domains.wis

import bundleconversion.DrataLioBundleHelper
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider
import android.location.Location
import android.os.Bundle
import location.RegionCollection

@JsonClass(generateAdapter = true)
data class WISDrataLioInfo(
    @Json(name = "Geofences")
    val geofence: RegionCollection? = RegionCollection(emptyList()),
    @Json(name = "WaitingTime")
    val waitingTime: Int?,
    @Json(name = "State")
    val status: String
) : BundleProvider {

    override fun toBundle(): Bundle = DrataLioBundleHelper.toBundle(this)

    // Without any geofence regions every location counts as inside.
    fun isWithinGeofence(location: Location): Boolean {
        if (geofence == null || geofence.regions.isEmpty()) {
            return true
        }

        val regions = geofence.regions

        // Returns on the first region whose isWithin accepts the location, so later regions are
        // not checked; if none match, the result is false.
        for (circularRegion in regions) {
            if (circularRegion.isWithin(location)) {
                return true
            }
        }
        return false
    }
}
