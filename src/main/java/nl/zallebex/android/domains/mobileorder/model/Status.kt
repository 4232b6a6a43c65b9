/*
 * Order-status record read from JSON, with number, location, state and disabled required and the
 * rest nullable. disabled has no @Json annotation but its adapter still reads it under the key
 * disabled, and statusToBundle produces its Bundle.
 */
package nl.zallebex.android.domains.mobileorder.model

import android.os.Bundle
import bundle.BundleProvider
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.sybera.statusToBundle
import orderstate.State
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class Status(
    @Json(name = "foodTrackerId") val foodTrackerId: String?,
    @Json(name = "number") val number: String,
    @Json(name = "location") val location: String,
    @Json(name = "pickupArea") val pickupArea: String?,
    @Json(name = "lastUpdated") val lastUpdated: ZonedDateTime?,
    @Json(name = "state") val state: State,
    val disabled: Boolean,
) : BundleProvider {
    override fun toBundle(): Bundle = statusToBundle()
}
