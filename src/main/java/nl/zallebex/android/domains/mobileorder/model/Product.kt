/*
 * Immutable product record decoded from JSON, carrying nested details and a list of steps, and
 * turning itself into an Android Bundle through the productToBundle extension.
 */
package nl.zallebex.android.domains.mobileorder.model

import android.os.Bundle
import bundle.BundleProvider
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.sybera.productToBundle

@JsonClass(generateAdapter = true)
data class Product(
    @Json(name = "itemId") val itemId: String?,
    @Json(name = "price") val price: Double?,
    @Json(name = "soldOut") val soldOut: Boolean,
    @Json(name = "limitedSupply") val limitedSupply: Boolean,
    @Json(name = "details") val details: ProductDetails,
    @Json(name = "steps") val steps: List<Step>,
) : BundleProvider {

    /**
     * All Bundle content comes from productToBundle, so keys and value handling are decided there.
     */
    override fun toBundle(): Bundle = productToBundle()
}
