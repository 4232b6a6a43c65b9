package geofence.data

import android.location.Location
import android.os.Bundle
import app.extensions.putNullableBundle
import app.extensions.putNullableInt
import app.extensions.toBundle
import bundle.BundleProvider

/** The device's location with the walking minutes to each point of interest (null outside the geofences) and its geofences. */
data class LocationData(
    val location: Location?,
    val walkingDistances: Map<String, Int?>,
    val geofences: Geofences,
) : BundleProvider {

    override fun toBundle(): Bundle = Bundle().apply {
        putNullableBundle("location", location?.toBundle())
        putBundle("walkingDistances", Bundle().apply { walkingDistances.forEach { (id, minutes) -> putNullableInt(id, minutes) } })
        putBundle("geofences", geofences.toBundle())
    }

    companion object {
        fun empty() = LocationData(null, emptyMap(), Geofences(null))
    }
}
