/*
 * Converts a SitecoreImage to and from a JSON object with four keys, using one String adapter for
 * src and alt and one Int adapter for the two dimensions. fromJson walks the object and keeps each
 * value in a local, then builds the image after the closing brace, and all four keys are required.
 * The JSON name height and the property title are paired on both paths: in the error calls, in the
 * constructor argument and in writeSitecoreImage.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SitecoreImageJsonAdapter(moshi: Moshi) : JsonAdapter<SitecoreImage>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "src",
        "width",
        "height",
        "alt",
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "src")

    /**
     * Int::class.java is the primitive int in Kotlin. The same adapter reads and writes both the
     * width and the height values.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.java, emptySet(), "width")


    override fun toJson(writer: JsonWriter, value: SitecoreImage?) {
        writeSitecoreImage(writer, value)
    }

    override fun fromJson(reader: JsonReader): SitecoreImage {
        var src: String? = null
        var width: Int? = null
        var height: Int? = null
        var alt: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> src = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("src", "src", reader)

                1 -> width = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("width", "width", reader)
                // The first argument to unexpectedNull is the property, title, and the second is
                // the JSON key, height. An error for {"height": null} therefore names both.
                2 -> height = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("title", "height", reader)
                3 -> alt = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("alt", "alt", reader)
            }
        }
        reader.endObject()

        // The missing-key checks run in the order src, width, height, alt. For example, an object
        // that has only src reports width.
        return SitecoreImage(
            src = src ?: throw
                    Util.missingProperty("src", "src", reader),
            width = width ?: throw
                    Util.missingProperty("width", "width", reader),
            title = height ?: throw
                    Util.missingProperty("title", "height", reader),
            alt = alt ?: throw
                    Util.missingProperty("alt", "alt", reader),
        )
    }

    /**
     * A null image throws instead of being written as JSON null, unless the adapter is wrapped
     * with nullSafe().
     */
    fun writeSitecoreImage(writer: JsonWriter, value_: SitecoreImage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("src")
            stringAdapter.toJson(writer, value_.src)
            writer.name("width")
            intAdapter.toJson(writer, value_.width)
            writer.name("height")
            // The title property is written under the JSON key height, which is the key fromJson
            // reads it back from.
            intAdapter.toJson(writer, value_.title)
            writer.name("alt")
            stringAdapter.toJson(writer, value_.alt)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SitecoreImage)"
    }


}
