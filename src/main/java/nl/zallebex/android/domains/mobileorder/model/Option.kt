/*
 * Describes one selectable option on an order line: its item id, an optional price, stock flags,
 * product details and nested steps. Moshi maps it to JSON through a generated adapter, and
 * optionToBundle builds its Bundle.
 */
package nl.zallebex.android.domains.mobileorder.model

import android.os.Bundle
import bundle.BundleProvider
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.sybera.optionToBundle

@JsonClass(generateAdapter = true)
data class Option(
    @param:Json(name = "itemId") val itemId: String,
    @param:Json(name = "price") val price: Double?,
    @param:Json(name = "soldOut") val soldOut: Boolean,
    @param:Json(name = "limitedSupply") val limitedSupply: Boolean,
    @param:Json(name = "details") val details: ProductDetails,
    @param:Json(name = "steps") val steps: List<Step>
) : BundleProvider {
    override fun toBundle(): Bundle = optionToBundle()
}
