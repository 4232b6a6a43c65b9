/*
 * Holds a product code and title, read from JSON under those same key names, and converts itself
 * to a Bundle through a helper.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonClass
import bundle.BundleProvider
import android.os.Bundle
import app.resorts.bundles.productDataToBundle

@JsonClass(generateAdapter = true)
data class ProductData(
    val code: String,
    val title: String,
) : BundleProvider {

    override fun toBundle(): Bundle = productDataToBundle(this)
}
