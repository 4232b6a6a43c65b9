/*
 * Holds a link's href, target and title, each a required string read from the JSON key of the same
 * name.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SitecoreLink(
    @Json(name = "href")
    val href: String,
    @Json(name = "target")
    val target: String,
    @Json(name = "title")
    val title: String,
)
