/*
 * Converts Booking objects to and from JSON objects with Moshi. The bookings list is delegated to
 * a List<BookingDetails> adapter, which relies on whatever adapter the supplied Moshi returns for
 * BookingDetails. fromJson collects keys in any order into nullable locals, then requires all nine
 * values. No mask or reflective constructor is involved, so it always calls the Booking
 * constructor directly. toJson writes the same nine keys back through the same child adapters.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Child adapters are resolved once at construction, so a Moshi lacking an adapter for
 * BookingDetails, TableReservations or TheaterReservations makes construction fail.
 */
class BookingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Booking>() {
    /**
     * selectName returns positions 0 to 8 from this list, and the when branches in fromJson are
     * keyed by them. Keep the list and the branches in step.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "groupBookingId",
            "groupBookingName",
            "bookings",
            "totalPrice",
            "totalPaid",
            "totalToBePaid",
            "tableReservations",
            "theaterReservations",
            "canOpenRoomBill",
        )

    /**
     * Shared by groupBookingId and groupBookingName, both required non-null strings.
     */
    private val groupBookingIdAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "groupBookingId",
        )

    /**
     * Each element of bookings is parsed by Moshi's adapter for BookingDetails. A failure inside
     * any element aborts the whole Booking.
     */
    private val bookingsAdapter: JsonAdapter<List<BookingDetails>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                BookingDetails::class.java,
            ),
            emptySet(),
            "bookings",
        )

    /**
     * Shared by totalPrice, totalPaid and totalToBePaid; each is read as a primitive double and
     * none may be null.
     */
    private val totalPriceAdapter: JsonAdapter<Double> =
        moshi.adapter(
            Double::class.javaPrimitiveType,
            emptySet(),
            "totalPrice",
        )

    private val tableReservationsAdapter: JsonAdapter<List<TableReservations>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                TableReservations::class.java,
            ),
            emptySet(),
            "tableReservations",
        )

    /**
     * theaterReservations is required like tableReservations; an empty array is accepted, null is
     * not.
     */
    private val theaterReservationsAdapter: JsonAdapter<List<TheaterReservations>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                TheaterReservations::class.java,
            ),
            emptySet(),
            "theaterReservations",
        )

    /**
     * Uses the primitive boolean type; canOpenRoomBill must be present and non-null.
     */
    private val canOpenRoomBillAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType,
            emptySet(),
            "canOpenRoomBill",
        )

    /**
     * The capacity 29 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 7 for
     * "Booking" and 1 for ")".
     */
    override fun toString(): String =
        buildString(29) {
            append("GeneratedJsonAdapter(")
            append("Booking")
            append(')')
        }

    /**
     * Returns a Booking only when all nine keys were present with non-null values. Duplicate keys
     * keep their last value, and unknown keys are skipped.
     */
    override fun fromJson(reader: JsonReader): Booking {
        reader.beginObject()
        var groupBookingId: String? = null
        var groupBookingName: String? = null
        var bookings: List<BookingDetails>? = null
        var totalPrice: Double? = null
        var totalPaid: Double? = null
        var totalToBePaid: Double? = null
        var tableReservations: List<TableReservations>? = null
        var theaterReservations: List<TheaterReservations>? = null
        var canOpenRoomBill: Boolean? = null
        // Each pass consumes exactly one name and its value. The loop ends at the closing brace of
        // the object.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Every branch throws unexpectedNull on a JSON null, passing the property name and
                // then the JSON key.
                0 -> {
                    groupBookingId =
                        groupBookingIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "groupBookingId",
                                "groupBookingId",
                                reader,
                            )
                }

                1 -> {
                    groupBookingName =
                        groupBookingIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "groupBookingName",
                                "groupBookingName",
                                reader,
                            )
                }

                2 -> {
                    bookings =
                        bookingsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "bookings",
                                "bookings",
                                reader,
                            )
                }

                3 -> {
                    totalPrice =
                        totalPriceAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "totalPrice",
                                "totalPrice",
                                reader,
                            )
                }

                4 -> {
                    totalPaid =
                        totalPriceAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "totalPaid",
                                "totalPaid",
                                reader,
                            )
                }

                5 -> {
                    totalToBePaid =
                        totalPriceAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "totalToBePaid",
                                "totalToBePaid",
                                reader,
                            )
                }

                6 -> {
                    tableReservations =
                        tableReservationsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "tableReservations",
                                "tableReservations",
                                reader,
                            )
                }

                7 -> {
                    theaterReservations =
                        theaterReservationsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "theaterReservations",
                                "theaterReservations",
                                reader,
                            )
                }

                8 -> {
                    canOpenRoomBill =
                        canOpenRoomBillAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "canOpenRoomBill",
                                "canOpenRoomBill",
                                reader,
                            )
                }

                -1 -> {
                    // An unmatched name is left unconsumed by selectName, so it is skipped first
                    // and then its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each of the nine values is checked in argument order, and the first absent one throws
        // missingProperty. Example: an object holding only groupBookingId fails on
        // groupBookingName, the next argument.
        return Booking(
            groupBookingId =
                groupBookingId ?: throw Util.missingProperty(
                    "groupBookingId",
                    "groupBookingId",
                    reader,
                ),
            groupBookingName =
                groupBookingName ?: throw Util.missingProperty(
                    "groupBookingName",
                    "groupBookingName",
                    reader,
                ),
            bookings =
                bookings
                    ?: throw Util.missingProperty(
                        "bookings",
                        "bookings",
                        reader,
                    ),
            totalPrice =
                totalPrice
                    ?: throw Util.missingProperty(
                        "totalPrice",
                        "totalPrice",
                        reader,
                    ),
            totalPaid =
                totalPaid
                    ?: throw Util.missingProperty(
                        "totalPaid",
                        "totalPaid",
                        reader,
                    ),
            totalToBePaid =
                totalToBePaid
                    ?: throw Util.missingProperty(
                        "totalToBePaid",
                        "totalToBePaid",
                        reader,
                    ),
            tableReservations =
                tableReservations
                    ?: throw Util.missingProperty(
                        "tableReservations",
                        "tableReservations",
                        reader,
                    ),
            theaterReservations =
                theaterReservations
                    ?: throw Util.missingProperty(
                        "theaterReservations",
                        "theaterReservations",
                        reader,
                    ),
            canOpenRoomBill =
                canOpenRoomBill
                    ?: throw Util.missingProperty(
                        "canOpenRoomBill",
                        "canOpenRoomBill",
                        reader,
                    ),
        )
    }

    /**
     * Writes all nine keys in the order of options, through the same child adapters that fromJson
     * reads with.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: Booking?,
    ) {
        // The adapter never writes a top-level JSON null; a null Booking is rejected before the
        // object is opened.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Key names here must stay identical to those in options, or objects written by this
        // adapter would no longer read back.
        writer.name("groupBookingId")
        groupBookingIdAdapter.toJson(writer, value_.groupBookingId)
        writer.name("groupBookingName")
        groupBookingIdAdapter.toJson(writer, value_.groupBookingName)
        writer.name("bookings")
        bookingsAdapter.toJson(writer, value_.bookings)
        writer.name("totalPrice")
        totalPriceAdapter.toJson(writer, value_.totalPrice)
        writer.name("totalPaid")
        totalPriceAdapter.toJson(writer, value_.totalPaid)
        writer.name("totalToBePaid")
        totalPriceAdapter.toJson(writer, value_.totalToBePaid)
        writer.name("tableReservations")
        tableReservationsAdapter.toJson(writer, value_.tableReservations)
        writer.name("theaterReservations")
        theaterReservationsAdapter.toJson(writer, value_.theaterReservations)
        writer.name("canOpenRoomBill")
        canOpenRoomBillAdapter.toJson(writer, value_.canOpenRoomBill)
        writer.endObject()
    }
}
