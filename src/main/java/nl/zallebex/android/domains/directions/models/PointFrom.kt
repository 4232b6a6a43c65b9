/*
 * Start point of a directions request, serialised as lat and lng.
 */
package nl.zallebex.android.domains.directions.models

import com.mapbox.geojson.Point
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class 
PointFrom(
    @Json(name = "lat") val lat: Double,
    @Json(name = "lng") val lng: Double
) {
    // Reads latitude and longitude by name because a Point orders them longitude first.
    constructor(
        coordinate: Point,
    ) : this(coordinate.latitude(), coordinate.longitude())
}
