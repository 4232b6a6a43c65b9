/*
 * A latitude and longitude pair held as doubles. Moshi reads and writes it through
 * CoordinatesJsonAdapter.
 */
package report

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Coordinates(val latitude: Double, val longitude: Double)
