package geo

import android.location.Location
import com.mapbox.geojson.Point

/** Converts map points to Android locations and to the "latitude,longitude" text the API uses. */
object LocationToPointMapper {
    fun toLocation(point: Point): Location = Location("").apply {
        latitude = point.latitude()
        longitude = point.longitude()
    }

    fun toCoordinateString(point: Point): String = "${point.latitude()},${point.longitude()}"
}

fun Point.toLocation(): Location = LocationToPointMapper.toLocation(this)
