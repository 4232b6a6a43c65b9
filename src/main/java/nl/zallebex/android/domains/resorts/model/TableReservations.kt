/*
 * Holds one table reservation read from JSON, mapping the startDateUtc key onto startDate, and
 * turns itself into a Bundle by passing itself to tableReservationsToBundle. Only additionalData
 * and productData may be null.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider
import android.os.Bundle
import app.resorts.bundles.tableReservationsToBundle
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class TableReservations(
    @Json(name = "id") val id: String,
    @Json(name = "startDateUtc") val startDate: ZonedDateTime,
    @Json(name = "additionalData") val additionalData: String?,
    @Json(name = "travelGroup") val travelGroup: TravelGroup,
    @Json(name = "productData") val productData: TableReservationProductData?
): BundleProvider {
    override fun toBundle(): Bundle = tableReservationsToBundle(this)
}
