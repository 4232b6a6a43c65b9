package nl.zallebex.android.domains.directions.models

import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Directions(
    /**
     * Total distance of the route in meters.
     */
    @Json(name = "distanceMeters") val distance: Double,
    /**
     * The travel time of the route.
     */
    @Json(name = "travelTime") val travelTime: Double,
    /**
     * Lines forming the route.
     */
    @Json(name = "lines") val lines: List<Line>,
) {

    /**
     * Only the first entry in lines is drawn. No lines, or a first line with no coordinates, gives
     * a LineString with no points.
     */
    fun toLineString(): LineString {
        val rawCoordinates = lines.firstOrNull()?.geometry?.coordinates ?: emptyList()
        // A coordinate with fewer than two values throws an IndexOutOfBoundsException here.
        val coordinates = rawCoordinates.map { coordinate ->
            // Only 2D coordinates (x, y) are used
            Point.fromLngLat(coordinate[0], coordinate[1])
        }

        return LineString.fromLngLats(coordinates)
    }
}
