package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonClass
import bundles.BundleProvider
import android.os.Bundle
import bundlemappers.productDataToBundle

@JsonClass(generateAdapter = true)
data class ProductData(
    val code: String,
    val title: String,
) : BundleProvider {

    override fun toBundle(): Bundle = productDataToBundle(this)
}
