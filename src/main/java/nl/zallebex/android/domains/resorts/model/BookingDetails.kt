/*
 * Holds one booking within a group, read from JSON and turned into a Bundle by
 * bookingDetailsToBundle. propertyData, accommodationTypeData and accommodationNumber are
 * nullable, so they may be null or absent, while every other property without a default must be
 * present and non-null. Two keys differ from their property names: "arrivalDateUtc" fills
 * arrivalDate and "departureDateUtc" fills departureDate.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider
import android.os.Bundle
import app.resorts.bundles.bookingDetailsToBundle
import java.time.ZonedDateTime

/**
 * The two dates parse into ZonedDateTime, so the Moshi instance needs an adapter for that type,
 * because Moshi has none built in. hidePrices alone has a default: an absent key reads as false,
 * but an explicit null still fails.
 */
@JsonClass(generateAdapter = true)
data class BookingDetails(
    @Json(name = "bookingId")
    val bookingId: String,
    @Json(name = "bookingNumber")
    val bookingNumber: String,
    @Json(name = "propertyCode")
    val propertyCode: String,
    @Json(name = "propertyData")
    val propertyData: Property?,
    @Json(name = "arrivalDateUtc")
    val arrivalDate: ZonedDateTime,
    @Json(name = "departureDateUtc")
    val departureDate: ZonedDateTime,
    @Json(name = "accommodationTypeCode")
    val accommodationTypeCode: String,
    @Json(name = "accommodationTypeData")
    val accommodationTypeData: Accommodation?,
    @Json(name = "accommodationNumber")
    val accommodationNumber: String?,
    @Json(name = "rateCode")
    val rateCode: String,
    @Json(name = "customerId")
    val customerId: String,
    @Json(name = "travelGroup")
    val travelGroup: TravelGroup,
    @Json(name = "price")
    val price: Double,
    @Json(name = "totalPrice")
    val totalPrice: Double,
    @Json(name = "state")
    val state: String,
    @Json(name = "isMainBooker")
    val isMainBooker: Boolean,
    @Json(name = "isEligibleForOnboarding")
    val isEligibleForOnboarding: Boolean,
    @Json(name = "canInviteTravelCompanions")
    val canInviteTravelCompanions: Boolean,
    @Json(name = "hidePrices")
    val hidePrices : Boolean = false,
    @Json(name = "tableReservations")
    val tableReservations: List<TableReservations>,
    @Json(name = "productLines")
    val productLines: List<AdditionalCost>,
    @Json(name = "additionalCosts")
    val additionalCosts: List<AdditionalCost>,
    @Json(name = "deliveryOptions")
    val deliveryOptions: List<DeliveryOptions>,
) : BundleProvider {
    override fun toBundle(): Bundle = bookingDetailsToBundle(this)
}
