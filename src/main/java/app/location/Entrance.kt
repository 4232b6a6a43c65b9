package app.location

import android.location.Location
import geo.toLocation
import com.mapbox.geojson.Point
import kotlin.math.abs

/** Whether [location] is within 10 meters of the entrance. */
internal fun isNearEntrance(location: Location): Boolean {
    // The longitude comes first, as fromLngLat expects.
    val entranceLocation = Point.fromLngLat(5.045635, 51.651456)
    // The bound is inclusive, so exactly 10 meters counts as near.
    return abs(location.distanceTo(entranceLocation.toLocation())) <= 10.0
}
