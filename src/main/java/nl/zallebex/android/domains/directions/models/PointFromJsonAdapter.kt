/*
 * Converts PointFrom to and from a JSON object with two numeric keys, lat and lng. fromJson
 * collects each key into a nullable local, skips unknown keys, and builds the object only after
 * the closing brace, so both keys must be present and non-null; toJson writes them back in that
 * fixed order.
 */
package nl.zallebex.android.domains.directions.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PointFromJsonAdapter(moshi: Moshi) : JsonAdapter<PointFrom>() {
    /**
     * selectName returns a key's position in this list, 0 for lat and 1 for lng, which must match
     * the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lat", "lng")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "lat")

    /**
     * The capacity 31 is the exact length of the result: 21 characters for the prefix, 9 for
     * PointFrom and 1 for the parenthesis.
     */
    public override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("PointFrom").append(')') }

    public override fun fromJson(reader: JsonReader): PointFrom {
        var lat: Double? = null
        var lng: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> lat = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lat", "lat",
                    reader)
                1 -> lng = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lng", "lng",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key read as JSON null already failed in the loop; a key never seen is reported here,
        // with lat checked before lng.
        return PointFrom(
            lat = lat ?: throw Util.missingProperty("lat", "lat", reader),
            lng = lng ?: throw Util.missingProperty("lng", "lng", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: PointFrom?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lat")
        doubleAdapter.toJson(writer, value.lat)
        writer.name("lng")
        doubleAdapter.toJson(writer, value.lng)
        writer.endObject()
    }
}
