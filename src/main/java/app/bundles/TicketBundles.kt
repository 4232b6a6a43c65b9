/*
 * Flattens a LegacyTicket into a Bundle keyed by property name so it can be passed where Android
 * expects a Bundle. Nullable fields go through the app.extensions helpers, and the seating is
 * nested as its own Bundle built by the seating extension.
 */
package app.bundles

import android.os.Bundle
import app.extensions.putNullableBoolean
import app.extensions.putNullableBundle
import app.extensions.putNullableDateTime
import app.extensions.putNullableFloat
import app.extensions.putNullableString
import nl.zallebex.android.domains.legacytickets.LegacyTicket

object TicketBundles {
    fun toBundle(ticket: LegacyTicket): Bundle = ticket.asBundle()
}

public fun LegacyTicket.asBundle(): Bundle = Bundle().apply {
    putString("title", title)
    putString("subtitle", subtitle)
    putString("barcode", barcode)
    putString("barcodeType", barcodeType)
    putString("caption", caption)
    putNullableFloat("price", price)
    putString("terms", terms)
    putBoolean("used", used)
    putBoolean("expired", expired)
    putBoolean("valid", valid)
    putNullableDateTime("showtime", showtime)
    // Seating is converted only when present; a null seating reaches putNullableBundle as null
    // instead of an empty Bundle.
    putNullableBundle("seating", seating?.asBundle())
    putNullableBoolean("hasEntranceReservation", hasEntranceReservation)
    putString("reportingNamespace", reportingNamespace)
    putString("variant", variant)
    putNullableDateTime("validFrom", validFrom)
    putNullableDateTime("validUntil", validUntil)
    putBoolean("shareable", shareable)
    putString("type", type)
}
