/*
 * Reads and writes a Line as a JSON object with one required "geometry" key, passing the value to
 * the LineGeometry adapter obtained from Moshi. Other keys in a line object are skipped, so extra
 * fields sent alongside geometry are ignored.
 */
package nl.zallebex.android.domains.directions.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class LineJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Line>() {
    public override fun fromJson(reader: JsonReader): Line {
        var geometry: LineGeometry? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    geometry = geometryAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("geometry", "geometry", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // geometry is required: an absent key throws missingProperty and a null value throws
        // unexpectedNull. An empty geometry object is still accepted and yields empty coordinates.
        return Line(
            geometry = geometry ?: throw Util.missingProperty("geometry", "geometry", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Line?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("geometry")
        geometryAdapter.toJson(writer, value_.geometry)
        writer.endObject()
    }

    /**
     * 26 is 21 for "GeneratedJsonAdapter(" plus 4 for "Line" plus 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(26) {
            append("GeneratedJsonAdapter(")
            append("Line")
            append(')')
        }

    private val options: JsonReader.Options = JsonReader.Options.of("geometry")

    private val geometryAdapter: JsonAdapter<LineGeometry> = moshi.adapter(LineGeometry::class.java,
        emptySet(), "geometry")
}
