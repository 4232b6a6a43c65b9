/*
 * Converts LegacyTicket to and from a JSON object with 19 fixed keys. fromJson walks the object
 * once and stores each recognised value in a nullable local. It then checks the 11 required
 * properties in declaration order before calling the constructor, and toJson writes every key in
 * that same order. The adapter fields are resolved from the Moshi instance when this adapter is
 * built, so that instance must be able to supply ZonedDateTime and LegacySeating adapters.
 */
package nl.zallebex.android.domains.legacytickets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime

class LegacyTicketJsonAdapter(moshi: Moshi) : JsonAdapter<LegacyTicket>() {
    /**
     * selectName maps a key to its position here, from title 0 through type 18, or to -1. The when
     * branches in fromJson rely on these exact positions, so inserting a name shifts every later
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title", "subtitle", "barcode", "barcodeType", "caption", "price", "terms", "used", "expired",
        "valid", "showtime", "seating", "hasEntranceReservation", "reportingNamespace", "variant", "validFrom",
        "validUntil", "shareable", "type"
    )
    /**
     * stringAdapter and nullableStringAdapter are requested for the same String type, so whether
     * null is allowed is decided only by the elvis throws in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "subtitle")
    /**
     * javaObjectType asks for the boxed Float, so the price adapter can carry null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "price")
    /**
     * Boolean::class.java is the primitive boolean, used for the required flags, while
     * nullableBooleanAdapter below uses the boxed type.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "used")
    private val nullableZonedDateTimeAdapter: JsonAdapter<ZonedDateTime?> = moshi.adapter(ZonedDateTime::class.java, emptySet(), "showtime")
    /**
     * Seating is read and written by whatever adapter Moshi holds for LegacySeating, so a seating
     * object that lacks row or seat makes the whole ticket fail.
     */
    private val nullableLegacySeatingAdapter: JsonAdapter<LegacySeating?> = moshi.adapter(LegacySeating::class.java, emptySet(), "seating")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasEntranceReservation")
    /**
     * This is the same ZonedDateTime type as the nullable adapter above; validFrom and validUntil
     * are made required only by the checks in fromJson.
     */
    private val zonedDateTimeAdapter: JsonAdapter<ZonedDateTime> = moshi.adapter(ZonedDateTime::class.java, emptySet(), "validFrom")

    override fun fromJson(reader: JsonReader): LegacyTicket {
        reader.beginObject()
        // Every local starts as null, meaning "not yet seen", which is why even the required flags
        // are boxed here. A key that appears twice keeps its last value.
        var title: String? = null
        var subtitle: String? = null
        var barcode: String? = null
        var barcodeType: String? = null
        var caption: String? = null
        var price: Float? = null
        var terms: String? = null
        var used: Boolean? = null
        var expired: Boolean? = null
        var valid: Boolean? = null
        var showtime: ZonedDateTime? = null
        var seating: LegacySeating? = null
        var hasEntranceReservation: Boolean? = null
        var reportingNamespace: String? = null
        var variant: String? = null
        var validFrom: ZonedDateTime? = null
        var validUntil: ZonedDateTime? = null
        var shareable: Boolean? = null
        var type: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra keys in the
                    // input do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // A required key present with JSON null fails here at once via unexpectedNull,
                // while an absent one is caught only after the loop via missingProperty.
                0 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                // For nullable fields, a JSON null and an absent key end up the same, as null in
                // the ticket.
                1 -> subtitle = nullableStringAdapter.fromJson(reader)
                2 -> barcode = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("barcode", "barcode", reader)
                3 -> barcodeType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("barcodeType", "barcodeType", reader)
                4 -> caption = nullableStringAdapter.fromJson(reader)
                5 -> price = nullableFloatAdapter.fromJson(reader)
                6 -> terms = nullableStringAdapter.fromJson(reader)
                // For example, "used": false stores false, which is non-null and passes the later
                // check; only absence or null fails.
                7 -> used = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("used", "used", reader)
                8 -> expired = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("expired", "expired", reader)
                9 -> valid = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("valid", "valid", reader)
                10 -> showtime = nullableZonedDateTimeAdapter.fromJson(reader)
                11 -> seating = nullableLegacySeatingAdapter.fromJson(reader)
                12 -> hasEntranceReservation = nullableBooleanAdapter.fromJson(reader)
                13 -> reportingNamespace = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("reportingNamespace", "reportingNamespace", reader)
                14 -> variant = nullableStringAdapter.fromJson(reader)
                15 -> validFrom = zonedDateTimeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("validFrom", "validFrom", reader)
                16 -> validUntil = zonedDateTimeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("validUntil", "validUntil", reader)
                17 -> shareable = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("shareable", "shareable", reader)
                18 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
            }
        }
        // endObject runs before the required checks, so a missing property is reported only after
        // the whole object has been consumed.
        reader.endObject()
        // The checks run in declaration order and stop at the first gap, so input that lacks both
        // title and type reports title.
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        if (barcode == null) {
            throw Util.missingProperty("barcode", "barcode", reader)
        }
        if (barcodeType == null) {
            throw Util.missingProperty("barcodeType", "barcodeType", reader)
        }
        if (used == null) {
            throw Util.missingProperty("used", "used", reader)
        }
        if (expired == null) {
            throw Util.missingProperty("expired", "expired", reader)
        }
        if (valid == null) {
            throw Util.missingProperty("valid", "valid", reader)
        }
        if (reportingNamespace == null) {
            throw Util.missingProperty("reportingNamespace", "reportingNamespace", reader)
        }
        if (validFrom == null) {
            throw Util.missingProperty("validFrom", "validFrom", reader)
        }
        if (validUntil == null) {
            throw Util.missingProperty("validUntil", "validUntil", reader)
        }
        if (shareable == null) {
            throw Util.missingProperty("shareable", "shareable", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        // Past the checks every required local is non-null, so Kotlin smart-casts each one to the
        // constructor's non-null parameter.
        return LegacyTicket(title, subtitle, barcode, barcodeType, caption, price, terms, used, expired, valid, showtime, seating, hasEntranceReservation, reportingNamespace, variant, validFrom, validUntil, shareable, type)
    }

    /**
     * Writes all 19 keys in options order, handing nullable properties to their adapters even when
     * they are null.
     */
    override fun toJson(writer: JsonWriter, value_: LegacyTicket?) {
        // A null ticket is refused rather than written as JSON null.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value_.subtitle)
        writer.name("barcode")
        stringAdapter.toJson(writer, value_.barcode)
        writer.name("barcodeType")
        stringAdapter.toJson(writer, value_.barcodeType)
        writer.name("caption")
        nullableStringAdapter.toJson(writer, value_.caption)
        writer.name("price")
        nullableFloatAdapter.toJson(writer, value_.price)
        writer.name("terms")
        nullableStringAdapter.toJson(writer, value_.terms)
        writer.name("used")
        booleanAdapter.toJson(writer, value_.used)
        writer.name("expired")
        booleanAdapter.toJson(writer, value_.expired)
        writer.name("valid")
        booleanAdapter.toJson(writer, value_.valid)
        writer.name("showtime")
        nullableZonedDateTimeAdapter.toJson(writer, value_.showtime)
        writer.name("seating")
        nullableLegacySeatingAdapter.toJson(writer, value_.seating)
        writer.name("hasEntranceReservation")
        nullableBooleanAdapter.toJson(writer, value_.hasEntranceReservation)
        writer.name("reportingNamespace")
        stringAdapter.toJson(writer, value_.reportingNamespace)
        writer.name("variant")
        nullableStringAdapter.toJson(writer, value_.variant)
        writer.name("validFrom")
        zonedDateTimeAdapter.toJson(writer, value_.validFrom)
        writer.name("validUntil")
        zonedDateTimeAdapter.toJson(writer, value_.validUntil)
        writer.name("shareable")
        booleanAdapter.toJson(writer, value_.shareable)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    /**
     * The capacity of 34 is the exact length of the result, 21 + 12 + 1 characters.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("LegacyTicket").append(')')
    }
}
