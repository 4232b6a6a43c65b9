/*
 * Holds an order total with amounts including and excluding VAT and an optional VAT amount, and
 * converts itself to a Bundle through the imported totalToBundle extension.
 */
package nl.zallebex.android.domains.mobileorder.model

import app.sybera.totalToBundle
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider

import android.os.Bundle

@JsonClass(generateAdapter = true)
data class Total(
    @Json(name = "inclVat") val inclVat: Double,
    @Json(name = "exclVat") val exclVat: Double,
    @Json(name = "vat") val vat: Double?,
) : BundleProvider {
    override fun toBundle(): Bundle {
        return totalToBundle()
    }
}
