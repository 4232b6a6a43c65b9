/*
 * Holds one access location from JSON, carrying only its type string.
 */
package nl.zallebex.android.domains.mobilekey.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccessLocation(
    @Json(name = "type")
    val type: String,
)
