/*
 * Models one show slot with a start, optional end, optional state and localized title, turned into
 * a Bundle through ShowTimeBundleHelper. Its two checks test the state text and compare
 * nowAmsterdam against the slot.
 */
package nl.zallebex.android.domains.wis

import bundleconversion.ShowTimeBundleHelper
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider
import android.os.Bundle
import app.extensions.nowAmsterdam
import java.time.ZonedDateTime
import java.time.chrono.ChronoZonedDateTime
import localization.LocalizedString

@JsonClass(generateAdapter = true)
data class WISShowTime(
    @Json(name = "StartDateTime")
    val startDate: ZonedDateTime,

    @Json(name = "EndDateTime")
    val endDate: ZonedDateTime?,

    @Json(name="State")
    val state: String? = null,

    @Json(name = "Title")
    val localizedTitle: LocalizedString?
) : BundleProvider {

    override fun toBundle(): Bundle = ShowTimeBundleHelper.toBundle(this)
    /**
     * Exact, case-sensitive comparison; a null state counts as not cancelled.
     */
    fun isCancelled(): Boolean = this.state == "Geannuleerd"

    // A show without an end time is never reported as ongoing.
    fun isOngoing(): Boolean = endDate?.let {
        val now: ChronoZonedDateTime<*> = nowAmsterdam()
        // Both comparisons are strict, so the exact start and end instants count as not ongoing.
        now.isAfter(startDate) && now.isBefore(it)
    } ?: false
}
