/*
 * Reads and writes TheaterReservations as a JSON object, with a separate adapter for each value
 * type taken from the Moshi instance when this adapter is built. fromJson collects values in
 * nullable locals during one pass and enforces the required fields only after endObject. toJson
 * writes the five keys in a fixed order, including productData even when it is null.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime

class TheaterReservationsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TheaterReservations>() {

    /**
     * The when branches in fromJson use each name's position here, 0 for id through 4 for
     * startDateUtc, so both must change together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "productCode", "productData", "quantity", "startDateUtc")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
    private val theaterProductDataAdapter = moshi.adapter<TheaterProductData?>(TheaterProductData::class.java, emptySet(), "productData")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "quantity")
    private val zonedDateTimeAdapter = moshi.adapter<ZonedDateTime>(ZonedDateTime::class.java, emptySet(), "startDate")

    override fun fromJson(reader: JsonReader): TheaterReservations? {
        var id: String? = null
        var productCode: String? = null
        var productData: TheaterProductData? = null
        // quantity is held as a nullable Int so that an absent key can be told apart from a real
        // 0.
        var quantity: Int? = null
        var startDate: ZonedDateTime? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> productCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productCode", "productCode", reader)
                // productData is the only key that may be null or missing. The other four are
                // required.
                2 -> productData = theaterProductDataAdapter.fromJson(reader)
                3 -> quantity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity", "quantity", reader)
                // The error names both the property, startDate, and the JSON key, startDateUtc.
                4 -> startDate = zonedDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDate", "startDateUtc", reader)
                -1 -> {
                    // An unknown key is skipped, name and value together, so the reader stays
                    // aligned on the next entry.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":"r1","productCode":"P","quantity":2,"startDateUtc":...} yields
        // productData as null. Dropping quantity throws missingProperty rather than defaulting it
        // to 0.
        return TheaterReservations(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            productCode = productCode ?: throw Util.missingProperty("productCode", "productCode", reader),
            productData = productData,
            quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
            startDate = startDate ?: throw Util.missingProperty("startDate", "startDateUtc", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TheaterReservations?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("productCode")
        stringAdapter.toJson(writer, value_.productCode)
        writer.name("productData")
        theaterProductDataAdapter.toJson(writer, value_.productData)
        writer.name("quantity")
        intAdapter.toJson(writer, value_.quantity)
        writer.name("startDateUtc")
        zonedDateTimeAdapter.toJson(writer, value_.startDate)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TheaterReservations)"
}
