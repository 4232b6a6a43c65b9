/*
 * Holds one theater reservation, mapping the startDateUtc key onto startDate, and converts itself
 * to a Bundle through theaterReservationsToBundle. Only productData may be null, and quantity has
 * no range check.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider
import android.os.Bundle
import app.resorts.bundles.theaterReservationsToBundle
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class TheaterReservations(
    @Json(name = "id") val id: String,
    @Json(name = "productCode") val productCode: String,
    @Json(name = "productData") val productData: TheaterProductData?,
    @Json(name = "quantity") val quantity: Int,
    @Json(name = "startDateUtc") val startDate: ZonedDateTime,
) : BundleProvider {
    override fun toBundle(): Bundle = theaterReservationsToBundle(this)
}
