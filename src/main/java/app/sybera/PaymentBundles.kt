/*
 * Writes a Payment into a Bundle under its property names. Only the comment field goes through
 * putNullableString.
 */
package app.sybera

import android.os.Bundle
import app.extensions.putNullableString
import nl.zallebex.android.domains.mobileorder.model.Payment

fun Payment.paymentToBundle(): Bundle {
    val bundle = Bundle()
    bundle.putString("paymentMethod", paymentMethod)
    bundle.putDouble("amount", amount)
    bundle.putString("transactionId", transactionId)
    bundle.putNullableString("comment", comment)
    return bundle
}
