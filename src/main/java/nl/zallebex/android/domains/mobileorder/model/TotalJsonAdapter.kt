/*
 * Converts Total to and from a JSON object with Moshi. fromJson walks the object and keeps
 * inclVat, exclVat and vat in local nullable variables. It skips unknown names and builds Total
 * only once the object is closed. toJson writes the three fields in the same fixed order.
 */
package nl.zallebex.android.domains.mobileorder.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class TotalJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Total>() {
    private val options: JsonReader.Options = JsonReader.Options.of("inclVat", "exclVat", "vat")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
            "inclVat")
    /**
     * vat may be null or absent and then stays null, while a missing inclVat or exclVat throws
     * missingProperty. For example, {"inclVat": 12.1, "exclVat": 10.0} gives a Total with vat
     * null.
     */
    private  val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "vat")

    override fun toString(): String  = "GeneratedJsonAdapter(Total)"

    override fun fromJson(reader: JsonReader): Total {
        var inclVat: Double? = null
        var exclVat: Double? = null
        var vat: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> inclVat = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inclVat", "inclVat", reader)
                1 -> exclVat = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exclVat", "exclVat", reader)
                2 -> vat = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Total(
        inclVat = inclVat ?: throw Util.missingProperty("inclVat", "inclVat", reader),
        exclVat = exclVat ?: throw Util.missingProperty("exclVat", "exclVat", reader),
        vat = vat
        )
    }

    override fun toJson(writer: JsonWriter, value_: Total?) {
        // A null Total is rejected rather than written as JSON null, so callers that need null
        // output must use the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("inclVat")
        doubleAdapter.toJson(writer, value_.inclVat)
        writer.name("exclVat")
        doubleAdapter.toJson(writer, value_.exclVat)
        writer.name("vat")
        nullableDoubleAdapter.toJson(writer, value_.vat)
        writer.endObject()
    }
}
