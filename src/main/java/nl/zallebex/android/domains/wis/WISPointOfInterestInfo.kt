/*
 * Describes one point of interest read from JSON: its state, opening windows, current and past
 * show times, waiting time and crowd data. It converts to a Bundle through PointOfInterestBundler.
 */
package nl.zallebex.android.domains.wis

import bundlers.PointOfInterestBundler
import bundle.BundleProvider
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Bundle

@JsonClass(generateAdapter = true)
data class WISPointOfInterestInfo(

    @Json(name = "Id")
    val id: String,
    @Json(name = "Type")
    val type: String,
    @Json(name = "State")
    val status: String,

    @Json(name = "OpeningTimes")
    val openingHours: List<WISOpeningHours> = emptyList(),

    @Json(name = "ShowTimes")
    val showTimes: List<WISShowTime>? = null,

    @Json(name = "PastShowTimes")
    val pastShowTimes: List<WISShowTime>? = null,

    @Json(name = "IsTheaterShow")
    val isTheaterShow: Boolean = false,
    
    @Json(name = "WaitingTime")
    var waitingTime: Int? = null,

    @Json(name = "CrowdednessIndication")
    val crowdednessIndication: String? = null,
    @Json(name = "DrataLio")
    val drataLio: WISDrataLioInfo? = null,
    @Json(name = "BusyIndication")
    val busyIndication: String? = null,
) : BundleProvider {
    /**
     * The comparison is case-sensitive: only a status of exactly "open", or an empty string,
     * counts as open, so "Open" gives false.
     */
    val isOpen get() = status == "open" || status == ""
    /**
     * This is null when showTimes is null or empty, and the list's order decides which show comes
     * first.
     */
    val firstShowTime get() = showTimes?.firstOrNull()
    val firstOpeningHours get() = openingHours.firstOrNull()
    override fun toBundle(): Bundle = PointOfInterestBundler.toBundle(this)
}
