/*
 * Records one payment: its method, amount, transaction id and an optional comment. Moshi reads and
 * writes it through a generated adapter, and paymentToBundle converts it to a Bundle.
 */
package nl.zallebex.android.domains.mobileorder.model

import android.os.Bundle
import bundle.BundleProvider
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.sybera.paymentToBundle

@JsonClass(generateAdapter = true)
data class Payment(
    @param:Json(name = "paymentMethod") val paymentMethod: String,
    @param:Json(name = "amount") val amount: Double,
    @param:Json(name = "transactionId") val transactionId: String,
    @param:Json(name = "comment") val comment: String?
) : BundleProvider {
    override fun toBundle(): Bundle = paymentToBundle()
}
