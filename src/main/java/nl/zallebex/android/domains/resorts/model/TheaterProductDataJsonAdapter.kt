/*
 * Reads and writes TheaterProductData as a JSON object with three required string keys, all
 * handled by one shared string adapter. Values are gathered in locals during a single pass over
 * the object and validated only once it closes. Writing emits code, title and descriptionTitle in
 * that order.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TheaterProductDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TheaterProductData>() {

    /**
     * selectName returns a position in this list, 0 to 2, which the when in fromJson maps to a
     * field. Any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "title", "descriptionTitle")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "code")

    override fun fromJson(reader: JsonReader): TheaterProductData? {
        var code: String? = null
        var title: String? = null
        var descriptionTitle: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // All three fields reject an explicit null at once, so {"code":null} fails here
                // before any missing-key check runs.
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> descriptionTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("descriptionTitle", "descriptionTitle", reader)
                -1 -> {
                    // Skipping the name and then the value drops an unknown entry, so extra keys
                    // are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each field absent from the object throws missingProperty here. A repeated key keeps its
        // last value.
        return TheaterProductData(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            descriptionTitle = descriptionTitle ?: throw Util.missingProperty("descriptionTitle", "descriptionTitle", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TheaterProductData?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("descriptionTitle")
        stringAdapter.toJson(writer, value_.descriptionTitle)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TheaterProductData)"
}
