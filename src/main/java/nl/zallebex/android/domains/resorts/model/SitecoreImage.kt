/*
 * Holds an image's src, width, height and alt text. The JSON key height is stored in the property
 * named title.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SitecoreImage(
    @Json(name = "src")
    val src: String,
    @Json(name = "width")
    val width: Int,
    @Json(name = "height")
    val title: Int,
    @Json(name = "alt")
    val alt: String,
)
