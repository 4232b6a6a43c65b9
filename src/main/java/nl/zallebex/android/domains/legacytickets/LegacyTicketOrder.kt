/*
 * Holds one ticket order and its tickets as read from JSON by the generated Moshi adapter, and
 * turns itself into an Android Bundle by passing itself to TicketOrderBundles.
 */
package nl.zallebex.android.domains.legacytickets

import android.os.Bundle
import bundle.BundleProvider
import app.bundles.TicketOrderBundles
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Ticket order
 *
 * @property tickets Individual tickets
 * @property requiresEntranceReservation Whether an entrance reservation is required
 */
@JsonClass(generateAdapter = true)
data class LegacyTicketOrder(
    @Json(name = "id") val id: String,
    @Json(name = "orderId") val orderId: String?,
    @Json(name = "reservationId") val reservationId: Int?,
    @Json(name = "title") val title: String,
    @Json(name = "used") val used: Boolean = false,
    @Json(name = "cover") val cover: String?,
    @Json(name = "background") val background: String?,
    @Json(name = "requiresEntranceReservation") val requiresEntranceReservation: Boolean,
    @Json(name = "tickets") val tickets: List<LegacyTicket>,
) : BundleProvider {
    /**
     * TicketOrderBundles alone decides the Bundle's layout, so adding or renaming fields here may
     * need a matching change there.
     */
    override fun toBundle(): Bundle = TicketOrderBundles.toBundle(this)
}
