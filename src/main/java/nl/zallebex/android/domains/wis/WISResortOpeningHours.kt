/*
 * Pairs a start and end time, both required ZonedDateTime values read from HourFrom and HourTo,
 * and turns itself into a Bundle through BundleHelper.
 */
package nl.zallebex.android.domains.wis

import bundleconversion.BundleHelper
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider
import android.os.Bundle
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class WISResortOpeningHours(
    @Json(name = "HourFrom")
    val from: ZonedDateTime,
    @Json(name = "HourTo")
    val to: ZonedDateTime
) : BundleProvider {

    override fun toBundle(): Bundle = BundleHelper.toBundle(this)
}
