/*
 * Defines one order line (a product, a quantity, a total and its chosen options), read from and
 * written to JSON by a Moshi-generated adapter, and turned into an Android Bundle by delegating to
 * lineToBundle.
 */
package nl.zallebex.android.domains.mobileorder.model

import android.os.Bundle
import bundle.BundleProvider
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.sybera.lineToBundle

@JsonClass(generateAdapter = true)
data class Line(
    @param:Json(name = "product") val product: Product,
    @param:Json(name = "quantity") val quantity: Int,
    @param:Json(name = "total") val total: Total,
    @param:Json(name = "options") val options: List<Option>
) : BundleProvider {
    override fun toBundle(): Bundle = lineToBundle()
}
