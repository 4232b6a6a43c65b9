/*
 * Reads and writes TableReservations as a JSON object, handing each field to an adapter that is
 * taken from the Moshi instance at construction. fromJson keeps parsed values in nullable locals
 * and checks required fields only after endObject, so keys may arrive in any order. toJson writes
 * all five keys in a fixed order, including the optional ones when they are null.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime

class TableReservationsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TableReservations>() {

    /**
     * Each name's position is the number selectName returns, and the when in fromJson relies on
     * it, so reordering here means reordering the branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "startDateUtc", "additionalData", "travelGroup", "productData")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
    private val zonedDateTimeAdapter = moshi.adapter<ZonedDateTime>(ZonedDateTime::class.java, emptySet(), "startDate")
    /**
     * additionalData uses its own nullable string adapter because a JSON null there is stored,
     * unlike for id, where it is rejected.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "additionalData")
    private val travelGroupAdapter = moshi.adapter<TravelGroup>(TravelGroup::class.java, emptySet(), "travelGroup")
    private val productDataAdapter = moshi.adapter<TableReservationProductData?>(
        TableReservationProductData::class.java, emptySet(), "productData"
    )

    override fun fromJson(reader: JsonReader): TableReservations? {
        var id: String? = null
        var startDate: ZonedDateTime? = null
        var additionalData: String? = null
        var travelGroup: TravelGroup? = null
        var productData: TableReservationProductData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // The error names both the property, startDate, and the JSON key, startDateUtc, so
                // a failure points at the key as it appears in the payload.
                1 -> startDate = zonedDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDate", "startDateUtc", reader)
                2 -> additionalData = nullableStringAdapter.fromJson(reader)
                3 -> travelGroup = travelGroupAdapter.fromJson(reader) ?: throw Util.unexpectedNull("travelGroup", "travelGroup", reader)
                4 -> productData = productDataAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key has both its name and its value skipped, so the reader ends
                    // up on the next entry.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only here, after the object closes. For example, {"id":"1"}
        // with no travelGroup throws missingProperty, while "travelGroup":null fails earlier in
        // the loop with unexpectedNull.
        return TableReservations(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            startDate = startDate ?: throw Util.missingProperty("startDate", "startDateUtc", reader),
            additionalData = additionalData,
            travelGroup = travelGroup ?: throw Util.missingProperty("travelGroup", "travelGroup", reader),
            productData = productData
        )
    }

    override fun toJson(writer: JsonWriter, value_: TableReservations?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("startDateUtc")
        zonedDateTimeAdapter.toJson(writer, value_.startDate)
        writer.name("additionalData")
        nullableStringAdapter.toJson(writer, value_.additionalData)
        writer.name("travelGroup")
        travelGroupAdapter.toJson(writer, value_.travelGroup)
        writer.name("productData")
        productDataAdapter.toJson(writer, value_.productData)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TableReservations)"
}
