/*
 * Converts DirectionsRequestParams to and from a JSON object with keys "from" and "to", handing
 * each value to the Moshi adapters for PointFrom and PointDestination. fromJson walks the object
 * key by key and keeps both values in locals. It builds the instance only after the object ends,
 * so the order of keys in the input does not matter.
 */
package nl.zallebex.android.domains.directions.datasource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import nl.zallebex.android.domains.directions.models.PointDestination
import nl.zallebex.android.domains.directions.models.PointFrom

internal class DirectionsRequestParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DirectionsRequestParams>() {
    public override fun fromJson(reader: JsonReader): DirectionsRequestParams {
        var from: PointFrom? = null
        var to: PointDestination? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's position in options, so branches 0 and 1 must stay in
            // the same order as the names listed there. Unknown keys give -1 and are skipped along
            // with their value. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    from = fromAdapter.fromJson(reader) ?: throw Util.unexpectedNull("from",
                        "from", reader)
                }
                1 -> {
                    to = toAdapter.fromJson(reader) ?: throw Util.unexpectedNull("to", "to",
                        reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that was present but null has already thrown unexpectedNull above. Here an absent
        // key throws missingProperty, so both fields are required and an empty object fails on
        // "from".
        return DirectionsRequestParams(
            from = from ?: throw Util.missingProperty("from", "from", reader),
            to = to ?: throw Util.missingProperty("to", "to", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: DirectionsRequestParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("from")
        fromAdapter.toJson(writer, value_.from)
        writer.name("to")
        toAdapter.toJson(writer, value_.to)
        writer.endObject()
    }

    public override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(")
            append("DirectionsRequestParams")
            append(')')
        }

    private val options: JsonReader.Options = JsonReader.Options.of("from", "to")

    private val fromAdapter: JsonAdapter<PointFrom> = moshi.adapter(PointFrom::class.java, emptySet(), "from")

    private val toAdapter: JsonAdapter<PointDestination> = moshi.adapter(
    PointDestination::class.java, emptySet(), "to")
}
