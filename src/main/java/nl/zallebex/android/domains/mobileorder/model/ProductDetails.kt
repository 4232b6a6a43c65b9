/*
 * Descriptive part of a product: only name and complex are required, the other fields may be null,
 * and productDetailsToBundle builds its Bundle.
 */
package nl.zallebex.android.domains.mobileorder.model

import android.os.Bundle
import bundle.BundleProvider
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.sybera.productDetailsToBundle

@JsonClass(generateAdapter = true)
data class ProductDetails(
    @Json(name = "productId") val productId: String?,
    @Json(name = "name") val name: String,
    @Json(name = "description") val description: String?,
    @Json(name = "image") val image: String?,
    @Json(name = "complex") val complex: Boolean
): BundleProvider {
    override fun toBundle(): Bundle = productDetailsToBundle()
}
