/*
 * Moshi adapter converting between "latitude,longitude" strings and map points.
 */
package nl.zallebex.android.app.httpclient.adapters

import com.mapbox.geojson.Point
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class PointTypeAdapter {

    // The value is expected as "latitude,longitude".
    @FromJson
    fun fromJson(value: String): Point? {
        // Blank input and the exact text "0.0,0.0" both give null.
        if (value.isNotBlank() && value != "0.0,0.0") {
            val coordinateStringParts = value.split(",")
            val lat = coordinateStringParts[0]
            // "52.1,5.3" gives latitude 52.1 and longitude 5.3, passed longitude first to
            // `fromLngLat`.
            val lng = coordinateStringParts[1].toDouble()

            return Point.fromLngLat(lng, lat.toDouble())
        }
        return null
    }

    @ToJson
    fun toJson(coordinate: Point): String {
        // Latitude is written first, matching the order `fromJson` reads.
        return "${coordinate.latitude()},${coordinate.longitude()}"
    }
}
