package geo

import android.location.Location
import com.mapbox.geojson.Point

/** Converts between map points and Android locations, and points to the "latitude,longitude" text the API uses. */
object LocationToPointMapper {
    fun toLocation(point: Point): Location = Location("").apply {
        latitude = point.latitude()
        longitude = point.longitude()
    }

    fun map(location: Location): Point = Point.fromLngLat(location.longitude, location.latitude)

    fun toCoordinateString(point: Point): String = "${point.latitude()},${point.longitude()}"
}

fun Point.toLocation(): Location = LocationToPointMapper.toLocation(this)
