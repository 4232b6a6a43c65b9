/*
 * Holds the top-level feed: a regular event and a business event, opening hours, a list of
 * point-of-interest entries and a localized emergency message. Every field has a default, so an
 * empty JSON object yields a valid feed. It turns itself into a Bundle through
 * FeedBundles.toBundle.
 */
package nl.zallebex.android.domains.wis

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider
import bundling.FeedBundles
import android.os.Bundle
import emergency.LocalizedWISEmergencyMessage

@JsonClass(generateAdapter = true)
data class WISFeed(
    @Json(name = "Event") val event: WISEvent? = null,
    @Json(name = "BusinessEvent") val businessEvent: WISEvent? = null,
    @Json(name = "OpeningHours") val openingHours: WISOpeningHours? = null,
    @Json(name = "AttractionInfo") val items: List<WISPointOfInterestInfo> = listOf(),
    @Json(name = "EmergencyMessage") val localizedEmergencyMessage: LocalizedWISEmergencyMessage? = null
) : BundleProvider {

    override fun toBundle(): Bundle {
        return FeedBundles.toBundle(this)
    }

    companion object {
        /**
         * Returns a feed with all fields null except items, which is an empty list.
         */
        fun createEmpty(): WISFeed {
            return WISFeed()
        }
    }
}
