/*
 * Holds the three required text fields of a theater product, each mapped one to one onto a JSON
 * key, and converts itself to a Bundle through theaterProductDataToBundle.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider
import android.os.Bundle
import app.resorts.bundles.theaterProductDataToBundle

@JsonClass(generateAdapter = true)
data class TheaterProductData(
    @Json(name = "code") val code: String,
    @Json(name = "title") val title: String,
    @Json(name = "descriptionTitle") val descriptionTitle: String
) : BundleProvider {
    override fun toBundle(): Bundle = theaterProductDataToBundle(this)
}
