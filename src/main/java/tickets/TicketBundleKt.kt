/*
 * Copies every field of a Ticket into an Android Bundle under a fixed string key, so a reader must
 * use the same keys.
 */
package tickets

import android.os.Bundle
import app.extensions.putNullableDateTime
import app.extensions.putNullableString
import nl.zallebex.android.domains.tickets.Ticket

/**
 * with(ticket) lets the fields be read unqualified, and the last expression, bundle, is returned.
 */
fun ticketBundle(ticket: Ticket): Bundle = with(ticket) {
    val bundle = Bundle()
    bundle.putString("barcode", barcode)
    bundle.putString("orderId", orderId)
    bundle.putString("orderNumber", orderNumber)
    bundle.putString("ticketType", ticketType)
    bundle.putInt("offerId", offerId)
    bundle.putString("offerName", offerName)
    bundle.putInt("productId", productId)
    bundle.putString("productName", productName)
    bundle.putBoolean("isCancelled", isCancelled)
    bundle.putBoolean("isRebookable", isRebookable)
    // The three timestamps and the license plate may be null, so they go through the putNullable
    // helpers instead of the plain put calls.
    bundle.putNullableDateTime("validFromUtc", validFromUtc)
    bundle.putNullableDateTime("validTillUtc", validTillUtc)
    bundle.putNullableDateTime("firstScanAtUtc", firstScanAtUtc)
    bundle.putNullableString("licensePlate", licensePlate)
    bundle
}
