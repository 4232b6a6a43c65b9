/*
 * Flattens an ActiveOrder into a Bundle under fixed string keys. Each nested object becomes its
 * own Bundle, built by the sibling *ToBundle extensions.
 */
package app.sybera

import android.os.Bundle
import app.extensions.putParcelableList
import nl.zallebex.android.domains.mobileorder.model.ActiveOrder

fun ActiveOrder.toBundle(): Bundle {
    val bundle = Bundle()
    bundle.putString("basketId", basketId)
    bundle.putString("orderNumber", orderNumber)
    bundle.putString("externalId", externalId)
    bundle.putBundle("status", status.statusToBundle())
    // A missing fulfilment is stored as a null Bundle under its key.
    bundle.putBundle("fulfilment", fulfilment?.fulfilmentToBundle())
    bundle.putBundle("total", total.totalToBundle())
    // Payments and lines become lists of Bundles, in their original order.
    bundle.putParcelableList("payments", payments.map { it.paymentToBundle() })
    bundle.putParcelableList("lines", lines.map { it.lineToBundle() })
    return bundle
}
