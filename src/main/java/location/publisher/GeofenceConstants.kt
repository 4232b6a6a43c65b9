package location.publisher

import com.mapbox.geojson.Point

/**
 * Geofence centres and radii (meters). The park's centre is the map's default centre; no positions
 * are known for the resorts, so theirs are placeholders inside the map's bounds.
 */
object GeofenceConstants {
    val GEOFENCE_PARK_COORDINATES: Point = Point.fromLngLat(5.047536020733958, 51.65001457794551)
    const val GEOFENCE_PARK_RADIUS = 800.0
    val GEOFENCE_BOSRIJK_COORDINATES: Point = Point.fromLngLat(5.0365, 51.6420)
    const val GEOFENCE_BOSRIJK_RADIUS = 400.0
    val GEOFENCE_LOONSCHE_LAND_COORDINATES: Point = Point.fromLngLat(5.0560, 51.6580)
    const val GEOFENCE_LOONSCHE_LAND_RADIUS = 300.0
    val GEOFENCE_HOTEL_COORDINATES: Point = Point.fromLngLat(5.0585, 51.6455)
    const val GEOFENCE_HOTEL_RADIUS = 200.0
}
