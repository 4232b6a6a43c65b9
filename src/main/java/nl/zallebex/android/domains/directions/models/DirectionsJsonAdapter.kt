/*
 * Reads and writes Directions as a JSON object with keys "distanceMeters", "travelTime" and
 * "lines", where "distanceMeters" fills the distance property. fromJson collects each value into a
 * nullable local while it scans the keys, then requires all three after endObject. toJson writes
 * them in that fixed order. Both numbers share one primitive Double adapter. The lines list uses
 * an adapter resolved for List<Line>, which depends on the Line adapter.
 */
package nl.zallebex.android.domains.directions.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class DirectionsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Directions>() {
    public override fun fromJson(reader: JsonReader): Directions {
        var distance: Double? = null
        var travelTime: Double? = null
        var lines: List<Line>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The branch numbers are positions in options: 0 is distanceMeters, 1 is travelTime
            // and 2 is lines. Adding or reordering a name there must be matched here.
            when (reader.selectName(options)) {
                0 -> {
                    distance = doubleAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("distance", "distanceMeters", reader)
                }
                1 -> {
                    travelTime = doubleAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("travelTime", "travelTime", reader)
                }
                2 -> {
                    lines = linesAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("lines", "lines", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every field is required. A JSON null for a key throws unexpectedNull above, and a
        // missing key throws missingProperty here, so an empty object {} fails on distance first.
        return Directions(
            distance = distance ?: throw Util.missingProperty("distance", "distanceMeters",
            reader),
            travelTime = travelTime ?: throw Util.missingProperty("travelTime", "travelTime",
            reader),
            lines = lines ?: throw Util.missingProperty("lines", "lines", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Directions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("distanceMeters")
        doubleAdapter.toJson(writer, value_.distance)
        writer.name("travelTime")
        doubleAdapter.toJson(writer, value_.travelTime)
        writer.name("lines")
        linesAdapter.toJson(writer, value_.lines)
        writer.endObject()
    }

    /**
     * Capacity 32 is the exact length: 21 characters for "GeneratedJsonAdapter(", 10 for the class
     * name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(")
            append("Directions")
            append(')')
        }

    private val options: JsonReader.Options = JsonReader.Options.of("distanceMeters", "travelTime",
            "lines")

    private val doubleAdapter: JsonAdapter<Double> =
            moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "distance")

    private val linesAdapter: JsonAdapter<List<Line>> = moshi.adapter(Types.newParameterizedType(
        List::class.java, Line::class.java), emptySet(), "lines")
}
