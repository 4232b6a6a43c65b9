/*
 * Holds a restaurant's code, title and description, all required strings. It can turn itself into
 * an Android Bundle.
 */
package nl.zallebex.android.domains.resorts.model

import android.os.Bundle
import app.resorts.bundles.restaurantToBundle
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider

@JsonClass(generateAdapter = true)
data class Restaurant(
    @Json(name = "code")
    val code: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "description")
    val description: String,
) : BundleProvider {
    /**
     * Delegates to restaurantToBundle, which decides the keys and layout of the Bundle.
     */
    override fun toBundle(): Bundle = restaurantToBundle(this)
}
