/*
 * Turns a LegacyTicketOrder into a Bundle whose "tickets" entry holds one nested Bundle per
 * ticket, each built by the ticket extension.
 */
package app.bundles

import android.os.Bundle
import app.extensions.putNullableInt
import app.extensions.putNullableString
import app.extensions.putParcelableList
import nl.zallebex.android.domains.legacytickets.LegacyTicketOrder

object TicketOrderBundles {
    fun toBundle(order: LegacyTicketOrder): Bundle = order.asBundle()
}

public fun LegacyTicketOrder.asBundle(): Bundle = Bundle().apply {
    putString("id", id)
    putNullableString("orderId", orderId)
    putNullableInt("reservationId", reservationId)
    putString("title", title)
    putBoolean("used", used)
    putString("cover", cover)
    putNullableString("background", background)
    putBoolean("requiresEntranceReservation", requiresEntranceReservation)
    // Order is kept: the list holds one Bundle per ticket in the order of tickets, and an empty
    // list gives an empty list.
    putParcelableList("tickets", tickets.map { it.asBundle() })
}
