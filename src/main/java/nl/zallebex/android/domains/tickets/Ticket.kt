/*
 * Immutable ticket record parsed from JSON and convertible to an Android Bundle. Every field is
 * required except the first scan time and the license plate.
 */
package nl.zallebex.android.domains.tickets

import android.os.Bundle
import bundle.BundleProvider
import tickets.ticketBundle
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

/**
 * With generateAdapter set, Moshi looks up TicketJsonAdapter by this class's name, and that
 * adapter reads each property directly, so renaming a field means updating it too.
 */
@JsonClass(generateAdapter = true)
data class Ticket(
  @Json(name = "barcode")
  val barcode: String,
  @Json(name = "orderId")
  val orderId: String,
  @Json(name = "orderNumber")
  val orderNumber: String,
  @Json(name = "ticketType")
  val ticketType: String,
  @Json(name = "offerId")
  val offerId: Int,
  @Json(name = "offerName")
  val offerName: String,
  @Json(name = "productId")
  val productId: Int,
  @Json(name = "productName")
  val productName: String,
  @Json(name = "isCancelled")
  val isCancelled: Boolean,
  @Json(name = "isRebookable")
  val isRebookable: Boolean,
  @Json(name = "validFromUtc")
  val validFromUtc: ZonedDateTime,
  @Json(name = "validTillUtc")
  val validTillUtc: ZonedDateTime,
  @Json(name = "firstScanAtUtc")
  val firstScanAtUtc: ZonedDateTime?,
  @Json(name = "licensePlate")
  val licensePlate: String?
) : BundleProvider {
  /**
   * Building the Bundle is delegated to ticketBundle with the whole ticket.
   */
  override fun toBundle(): Bundle = ticketBundle(this)
}
