/*
 * Holds a table-reservation product's code, title and description, plus an optional Restaurant.
 * The Restaurant may be null or absent in JSON.
 */
package nl.zallebex.android.domains.resorts.model

import android.os.Bundle
import app.resorts.bundles.tableReservationProductDataToBundle
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider

@JsonClass(generateAdapter = true)
data class TableReservationProductData(
    @Json(name = "code")
    val code: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "description")
    val description: String,
    @Json(name = "restaurant")
    val restaurant: Restaurant?,
) : BundleProvider {
    /**
     * Delegates to tableReservationProductDataToBundle, which decides how the nullable restaurant
     * is stored in the Bundle.
     */
    override fun toBundle(): Bundle = tableReservationProductDataToBundle(this)

}
