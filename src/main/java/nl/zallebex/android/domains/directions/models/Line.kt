package nl.zallebex.android.domains.directions.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One line of a route. Moshi uses LineJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class Line(@Json(name = "geometry") val geometry: LineGeometry)
