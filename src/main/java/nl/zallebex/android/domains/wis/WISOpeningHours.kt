/*
 * Holds one opening-hours window read from JSON. The busy indication defaults to "unknown" when
 * absent, and the description and resort hours are optional; toBundle hands the whole instance to
 * OpeningHoursBundler.
 */
package nl.zallebex.android.domains.wis

import bundlers.OpeningHoursBundler
import bundle.BundleProvider
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Bundle
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class WISOpeningHours(
    @Json(name = "HourFrom")
    val from: ZonedDateTime,
    @Json(name = "HourTo")
    val to: ZonedDateTime,
    @Json(name = "BusyIndication")
    val indication: String = "unknown",
    @Json(name = "Description")
    val description: String?,
    @Json(name = "Resort")
    val resort: WISResortOpeningHours?,
) : BundleProvider {
    override fun toBundle(): Bundle = OpeningHoursBundler.toBundle(this)
}
