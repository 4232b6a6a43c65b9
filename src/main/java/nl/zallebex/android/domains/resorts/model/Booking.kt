/*
 * Holds a group booking read from JSON: the @Json names map keys to properties one to one, and it
 * implements BundleProvider.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import bundle.BundleProvider
import android.os.Bundle
import app.resorts.bundles.bookingToBundle

/**
 * Every property is non-null and has no default, so any key that is missing or null fails the
 * whole parse.
 */
@JsonClass(generateAdapter = true)
data class Booking(
    @Json(name = "groupBookingId")
    val groupBookingId: String,
    @Json(name = "groupBookingName")
    val groupBookingName: String,
    @Json(name = "bookings")
    val bookings: List<BookingDetails>,
    @Json(name = "totalPrice")
    val totalPrice: Double,
    @Json(name = "totalPaid")
    val totalPaid: Double,
    @Json(name = "totalToBePaid")
    val totalToBePaid: Double,
    @Json(name = "tableReservations")
    val tableReservations: List<TableReservations>,
    @Json(name = "theaterReservations")
    val theaterReservations: List<TheaterReservations>,
    @Json(name = "canOpenRoomBill")
    val canOpenRoomBill: Boolean,
) : BundleProvider {
    /**
     * The Bundle's contents depend entirely on bookingToBundle.
     */
    override fun toBundle(): Bundle = bookingToBundle(this)
}
