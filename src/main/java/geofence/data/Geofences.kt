package geofence.data

import android.location.Location
import android.os.Bundle
import app.location.isNearAnyGeofence
import app.location.isWithinPark
import bundle.BundleProvider

/**
 * Where [location] lies: in the park, in any geofence (park, resorts, hotel), and per point of
 * interest with a virtual queue whether it is close enough to join ([geofences], keyed by id).
 * No location lies nowhere.
 */
class Geofences(private val location: Location?, val geofences: Map<String, Boolean> = emptyMap()) : BundleProvider {

    fun isInsidePark(): Boolean = location != null && isWithinPark(location)

    fun isInsideGeofence(): Boolean = location != null && isNearAnyGeofence(location)

    override fun toBundle(): Bundle = Bundle().apply {
        putBoolean("isInsidePark", isInsidePark())
        putBoolean("isInsideGeofence", isInsideGeofence())
        putBundle("pointsOfInterest", Bundle().apply { geofences.forEach { (id, inside) -> putBoolean(id, inside) } })
    }
}
