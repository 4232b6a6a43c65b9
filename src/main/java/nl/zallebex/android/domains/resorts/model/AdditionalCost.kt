/*
 * Holds one additional cost line as Moshi decodes it, where productData and chargeType may be null
 * and every other field is required; toBundle passes the Bundle layout to additionalCostToBundle.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonClass
import bundle.BundleProvider
import android.os.Bundle
import app.resorts.bundles.additionalCostToBundle

@JsonClass(generateAdapter = true)
data class AdditionalCost(
    val id: String,
    val type: String,
    val productCode: String,
    val productData: ProductData?,
    val quantity: Int,
    val chargeType: String?,
    val price: Double,
    val totalPrice: Double,
) : BundleProvider {

    override fun toBundle(): Bundle = additionalCostToBundle(this)
}
