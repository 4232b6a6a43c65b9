/*
 * Holds one event read from JSON: an id, a theme, a start and end time and an optional localized
 * title. It turns itself into a Bundle by passing itself to EventBundles.toBundle.
 */
package nl.zallebex.android.domains.wis

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider
import android.os.Bundle
import java.time.ZonedDateTime
import bundling.EventBundles
import localization.LocalizedString

@JsonClass(generateAdapter = true)
data class WISEvent(
    @Json(name = "TextId") val id: String,
    @Json(name = "Theme") val theme: String,
    @Json(name = "DateStart") val startDate: ZonedDateTime,
    @Json(name = "DateEnd") val endDate: ZonedDateTime,
    @Json(name = "Title") val localizedTitle: LocalizedString?
) : BundleProvider {
    override fun toBundle(): Bundle {
        return EventBundles.toBundle(this)
    }
}
