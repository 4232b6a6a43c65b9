/*
 * Reads and writes the JSON form of MobileKeyMetaData with Moshi, mapping JSON keys such as
 * "folio" and "reader_type" onto Kotlin properties. fromJson walks the object once and fills one
 * local per key, rejecting a JSON null for any non-nullable property, then checks that every
 * required key was seen. When all three parameters that have defaults (room, floor, readerType)
 * were present, it calls the primary constructor directly. Otherwise it passes a bitmask to
 * Kotlin's synthetic defaults constructor, which is looked up by reflection once and then cached.
 * toJson writes all eight keys in a fixed order.
 */
package nl.zallebex.android.domains.mobilekey.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import mobilekeytypes.ReaderType

import java.lang.reflect.Constructor
import java.time.ZonedDateTime

/**
 * [JsonAdapter] for [MobileKeyMetaData].
 */
class MobileKeyMetaDataJsonAdapter(moshi: Moshi) : JsonAdapter<MobileKeyMetaData>() {
    /**
     * The index selectName returns is a position in this list, so the order here must match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "room",
        "floor",
        "property",
        "arrival_date",
        "departure_date",
        "folio",
        "reader_type",
        "access_locations")
    /**
     * Shared by room and floor; the last argument is only the property name Moshi uses in its
     * messages.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "room")
    /**
     * Shared by property and bookingId. Its type is non-null, but a JSON null still comes back as
     * null, so fromJson checks each result.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "property")
    private val zonedDateTimeAdapter: JsonAdapter<ZonedDateTime> =
        moshi.adapter(ZonedDateTime::class.java, emptySet(), "arrivalDate")
    private val nullableReaderTypeAdapter: JsonAdapter<ReaderType?> =
        moshi.adapter(ReaderType::class.java, emptySet(), "readerType")
    private val listOfAccessLocationAdapter: JsonAdapter<List<AccessLocation>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AccessLocation::class.java),
            emptySet(), "accessLocations")
    /**
     * Filled on the first read that needs defaults. Volatile makes a stored constructor visible to
     * other threads; two threads racing only repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MobileKeyMetaData>? = null

    override fun toString(): String {
        // Capacity 39 is the exact length of "GeneratedJsonAdapter(MobileKeyMetaData)": 21 + 17 +
        // 1.
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("MobileKeyMetaData").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): MobileKeyMetaData {
        var room: Int? = null
        var floor: Int? = null
        var property_: String? = null
        var arrivalDate: ZonedDateTime? = null
        var departureDate: ZonedDateTime? = null
        var bookingId: String? = null
        var readerType: ReaderType? = null
        var accessLocations: List<AccessLocation>? = null
        // A bit stays set for each defaulted parameter that was absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its value, so extra fields in the
                    // payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    room = nullableIntAdapter.fromJson(reader)
                    // Clears bit 0, the position of room among the constructor parameters. The bit
                    // positions follow parameter order, not option order: readerType is parameter
                    // 6.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    floor = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    property_ = stringAdapter.fromJson(reader)
                    if (property_ == null) {
                        // unexpectedNull covers a key that is present with a JSON null; a key that
                        // is absent is reported later by missingProperty.
                        throw Util.unexpectedNull("property_", "property", reader)
                    }
                }

                3 -> {
                    arrivalDate = zonedDateTimeAdapter.fromJson(reader)
                    if (arrivalDate == null) {
                        throw Util.unexpectedNull("arrivalDate",
                            "arrival_date",
                            reader)
                    }
                }

                4 -> {
                    departureDate = zonedDateTimeAdapter.fromJson(reader)
                    if (departureDate == null) {
                        throw Util.unexpectedNull("departureDate",
                            "departure_date",
                            reader)
                    }
                }

                5 -> {
                    bookingId = stringAdapter.fromJson(reader)
                    if (bookingId == null) {
                        throw Util.unexpectedNull("bookingId",
                            "folio",
                            reader)
                    }
                }

                6 -> {
                    readerType = nullableReaderTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    accessLocations = listOfAccessLocationAdapter.fromJson(reader)
                    if (accessLocations == null) {
                        throw Util.unexpectedNull("accessLocations",
                            "access_locations",
                            reader)
                    }
                }
            }
        }
        reader.endObject()
        // 0xffffffbc is -1 with bits 0, 1 and 6 cleared, meaning room, floor and readerType were
        // all read. If only reader_type is missing, mask0 is 0xfffffffc, so the reflective path
        // runs instead.
        if (mask0 == 0xffffffbc.toInt()) {
            if (property_ == null) {
                throw Util.missingProperty("property_", "property", reader)
            }
            if (arrivalDate == null) {
                throw Util.missingProperty("arrivalDate", "arrival_date", reader)
            }
            if (departureDate == null) {
                throw Util.missingProperty("departureDate", "departure_date", reader)
            }
            if (bookingId == null) {
                throw Util.missingProperty("bookingId", "folio", reader)
            }
            if (accessLocations == null) {
                throw Util.missingProperty("accessLocations", "access_locations", reader)
            }
            return MobileKeyMetaData(room, floor, property_, arrivalDate,
                departureDate, bookingId, readerType,
                accessLocations)
        } else {
            @Suppress("UNCHECKED_CAST") var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // The signature is the eight properties followed by an Int mask and the marker
                // type. This matches the synthetic constructor Kotlin generates for a class with
                // default parameter values.
                localConstructor =
                    MobileKeyMetaData::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        String::class.java,
                        ZonedDateTime::class.java,
                        ZonedDateTime::class.java,
                        String::class.java,
                        ReaderType::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // The required-key checks run after the constructor lookup, so a payload missing a
            // required key still fills the cache.
            if (property_ == null) {
                throw Util.missingProperty("property_", "property", reader)
            }
            if (arrivalDate == null) {
                throw Util.missingProperty("arrivalDate", "arrival_date", reader)
            }
            if (departureDate == null) {
                throw Util.missingProperty("departureDate", "departure_date", reader)
            }
            if (bookingId == null) {
                throw Util.missingProperty("bookingId", "folio", reader)
            }
            if (accessLocations == null) {
                throw Util.missingProperty("accessLocations", "access_locations", reader)
            }
            // Bit 6 still set in mask0 tells the constructor to use the declared default for
            // readerType. The trailing null fills the marker parameter.
            return localConstructor.newInstance(room,
                floor,
                property_,
                arrivalDate,
                departureDate,
                bookingId,
                readerType,
                accessLocations,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value: MobileKeyMetaData?) {
        if (value == null) {
            // The adapter does not accept null itself; a nullable value needs the nullSafe
            // wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("room")
        nullableIntAdapter.toJson(writer, value.room)
        writer.name("floor")
        nullableIntAdapter.toJson(writer, value.floor)
        writer.name("property")
        stringAdapter.toJson(writer, value.property)
        writer.name("arrival_date")
        zonedDateTimeAdapter.toJson(writer, value.arrivalDate)
        writer.name("departure_date")
        zonedDateTimeAdapter.toJson(writer, value.departureDate)
        // bookingId is written under "folio", the same key fromJson reads it from, so a written
        // object reads back the same.
        writer.name("folio")
        stringAdapter.toJson(writer, value.bookingId)
        writer.name("reader_type")
        nullableReaderTypeAdapter.toJson(writer, value.readerType)
        writer.name("access_locations")
        listOfAccessLocationAdapter.toJson(writer, value.accessLocations)
        writer.endObject()
    }
}
