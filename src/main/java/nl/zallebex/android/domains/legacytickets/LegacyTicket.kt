/*
 * Holds one ticket as read from JSON, with 19 properties. The 11 non-null properties must be
 * present and non-null in the input, while the other 8 may be absent or null. Moshi pairs the
 * class with LegacyTicketJsonAdapter, which also reads the nested seating.
 */
package nl.zallebex.android.domains.legacytickets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.bundles.TicketBundles
import android.os.Bundle
import bundle.BundleProvider
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class LegacyTicket(
    @Json(name = "title") val title: String,
    @Json(name = "subtitle") val subtitle: String?,
    @Json(name = "barcode") val barcode: String,
    @Json(name = "barcodeType") val barcodeType: String,
    @Json(name = "caption") val caption: String?,
    @Json(name = "price") val price: Float?,
    @Json(name = "terms") val terms: String?,
    @Json(name = "used") val used: Boolean,
    @Json(name = "expired") val expired: Boolean,
    @Json(name = "valid") val valid: Boolean,
    @Json(name = "showtime") val showtime: ZonedDateTime?,
    @Json(name = "seating") val seating: LegacySeating?,
    @Json(name = "hasEntranceReservation") val hasEntranceReservation: Boolean?,
    @Json(name = "reportingNamespace") val reportingNamespace: String,
    @Json(name = "variant") val variant: String?,
    @Json(name = "validFrom") val validFrom: ZonedDateTime,
    @Json(name = "validUntil") val validUntil: ZonedDateTime,
    @Json(name = "shareable") val shareable: Boolean,
    @Json(name = "type") val type: String
): BundleProvider {
    /**
     * toBundle passes the whole ticket, including any seating, to TicketBundles.toBundle.
     */
    override fun toBundle(): Bundle = TicketBundles.toBundle(this)
}
