/*
 * Describes the booking behind a mobile key, read from snake_case JSON keys; "folio" becomes
 * bookingId. MobileKey.isExpired relies on arrivalDate and departureDate. A pending key expires
 * once the arrival date has passed, and an active key once the departure date has passed.
 */
package nl.zallebex.android.domains.mobilekey.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import mobilekeytypes.ReaderType
import java.time.ZonedDateTime

/**
 * room, floor and readerType default to null and may be left out. The other fields have no default
 * and are non-null.
 */
@JsonClass(generateAdapter = true)
data class MobileKeyMetaData(

    @Json(name = "room")
    val room: Int? = null,

    @Json(name = "floor")
    val floor: Int? = null,

    @Json(name = "property")
    val property: String,

    @Json(name = "arrival_date")
    val arrivalDate: ZonedDateTime,

    @Json(name = "departure_date")
    val departureDate: ZonedDateTime,

    @Json(name = "folio")
    val bookingId: String,

    @Json(name = "reader_type")
    val readerType: ReaderType? = null,

    @Json(name = "access_locations")
    val accessLocations: List<AccessLocation>
)
