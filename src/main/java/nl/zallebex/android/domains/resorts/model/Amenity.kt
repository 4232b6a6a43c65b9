/*
 * Holds one amenity's title, description and icon class, all required strings that Moshi reads
 * under the same JSON keys.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Amenity(
    @Json(name = "title")
    val title: String,
    @Json(name = "description")
    val description: String,
    @Json(name = "iconClass")
    val iconClass: String,
)
