/*
 * Converts LegacySeating to and from a JSON object with the keys area, row and seat. Reading
 * accepts the keys in any order and then requires row and seat to be present, while writing emits
 * all three keys in a fixed order.
 */
package nl.zallebex.android.domains.legacytickets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LegacySeatingJsonAdapter(moshi: Moshi) : JsonAdapter<LegacySeating>() {
    /**
     * selectName yields area 0, row 1, seat 2, or -1 for any other key, and these positions must
     * match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("area", "row", "seat")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "area")
    /**
     * This is the same String type as the adapter above; row and seat stay non-null only because
     * of the elvis throws in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "row")

    override fun fromJson(reader: JsonReader): LegacySeating {
        reader.beginObject()
        var area: String? = null
        var row: String? = null
        var seat: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Any other key, for example "gate", is skipped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> area = nullableStringAdapter.fromJson(reader)
                // An explicit null row fails here via unexpectedNull, while an absent row is
                // caught after the loop via missingProperty.
                1 -> row = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("row", "row", reader)
                2 -> seat = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("seat", "seat", reader)
            }
        }
        reader.endObject()
        if (row == null) {
            throw Util.missingProperty("row", "row", reader)
        }
        if (seat == null) {
            throw Util.missingProperty("seat", "seat", reader)
        }
        return LegacySeating(area, row, seat)
    }

    override fun toJson(writer: JsonWriter, value_: LegacySeating?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("area")
        nullableStringAdapter.toJson(writer, value_.area)
        writer.name("row")
        stringAdapter.toJson(writer, value_.row)
        writer.name("seat")
        stringAdapter.toJson(writer, value_.seat)
        writer.endObject()
    }

    /**
     * The capacity of 35 is the exact length of the result, 21 + 13 + 1 characters.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("LegacySeating").append(')')
    }
}
