/*
 * Reads and writes AccessLocation as a JSON object whose single required key is "type". Any other
 * keys are ignored.
 */
package nl.zallebex.android.domains.mobilekey.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AccessLocationJsonAdapter(moshi: Moshi) : JsonAdapter<AccessLocation>() {
    private val options = JsonReader.Options.of("type")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): AccessLocation {
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "type" and -1 for any other key. For -1, both the name and
            // its value are skipped.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null fails at once. If "type" appears twice, the later value
                    // overwrites the earlier one.
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return AccessLocation(
            type = type ?: throw Util.missingProperty("type", "type", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: AccessLocation?) {
        // Null cannot be written directly. Callers that need it must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(AccessLocation)"
}
