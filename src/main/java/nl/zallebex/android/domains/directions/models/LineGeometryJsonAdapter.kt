/*
 * Reads and writes LineGeometry as a JSON object holding a "coordinates" array of number arrays.
 * Unlike the other adapters here, an absent key is not an error: fromJson falls back to an empty
 * list, which matches the default in the data class.
 */
package nl.zallebex.android.domains.directions.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class LineGeometryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LineGeometry>() {
    public override fun fromJson(reader: JsonReader): LineGeometry {
        var coordinates: List<List<Double>>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit "coordinates": null still throws, so only a missing key gets the
                    // empty default.
                    coordinates = listAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("coordinates", "coordinates", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LineGeometry(
            coordinates = coordinates ?: emptyList()
        )
    }

    public override fun toJson(writer: JsonWriter, value_: LineGeometry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("coordinates")
        listAdapter.toJson(writer, value_.coordinates)
        writer.endObject()
    }

    public override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(")
            append("LineGeometry")
            append(')')
        }

    private val options: JsonReader.Options = JsonReader.Options.of("coordinates")

    /**
     * The nested parameterized type uses boxed Double elements. Inner arrays are not checked for
     * length, so both [[4.9, 52.3]] and [[4.9]] parse.
     */
    private val listAdapter: JsonAdapter<List<List<Double>>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, Types.newParameterizedType(List::class.java,
            Double::class.javaObjectType)), emptySet(), "coordinates")
}
