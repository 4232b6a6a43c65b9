/*
 * Groups amenities under a titled category; Moshi requires both the title and the amenity list
 * when it decodes one.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AmenityCategory(
    @Json(name = "title")
    val title: String,
    @Json(name = "amenities")
    val amenities: List<Amenity>,
)
