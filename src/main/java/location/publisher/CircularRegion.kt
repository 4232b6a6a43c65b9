/*
 * Tests whether an Android Location falls inside a circle given by center coordinates and radius.
 */
package location.publisher

import geo.LocationToPointMapper
import android.location.Location
import com.mapbox.geojson.Point

data class CircularRegion(
    val latitude: Double,
    val longitude: Double,
    val radius: Double,
) {
    /**
     * Points exactly on the boundary count as inside.
     */
    fun isWithin(location: Location): Boolean =
        LocationToPointMapper.toLocation(Point.fromLngLat(longitude, latitude)).distanceTo(location) <= radius
}
