/*
 * Destination point sent as JSON latitude, longitude and an optional poiId.
 */
package nl.zallebex.android.domains.directions.models

import com.mapbox.geojson.Point
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PointDestination(
    @Json(name = "lat") val lat: Double,
    @Json(name = "lng") val lng: Double,
    @Json(name = "poiId") val poiId: String?
) {
    /**
     * A Point stores longitude first, so latitude() and longitude() are read by name to fill lat
     * and then lng.
     */
    constructor(
        coordinate: Point,
        poiId: String?
    ) : this(coordinate.latitude(), coordinate.longitude(), poiId)
}
