/*
 * Converts Fulfilment to and from JSON with Moshi, mapping the key "when" to whenDate. All four
 * properties are nullable, so fromJson never throws for a missing or null key. An empty object {}
 * yields a Fulfilment whose four fields are all null. Unknown keys are skipped. toJson always
 * writes the four keys in option order, handing null values to the nullable adapters.
 */
package nl.zallebex.android.domains.mobileorder.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.time.ZonedDateTime

/**
 * [JsonAdapter] for [Fulfilment].
 */
class FulfilmentJsonAdapter(moshi: Moshi) : JsonAdapter<Fulfilment>() {
    /**
     * Positions in this list are the indices matched by the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("when", "type", "method",
        "location")
    private val nullableZonedDateTimeAdapter: JsonAdapter<ZonedDateTime?> =
        moshi.adapter(ZonedDateTime::class.java, emptySet(), "whenDate")
    /**
     * Shared by type and method, which are both plain nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "type")
    private val nullableLocationAdapter: JsonAdapter<Location?> =
        moshi.adapter(Location::class.java, emptySet(), "location")

    /**
     * 32 is the length of "GeneratedJsonAdapter(Fulfilment)": 21 + 10 + 1.
     */
    override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("Fulfilment").append(')')
        }

    override fun fromJson(reader: JsonReader): Fulfilment {
        var whenDate: ZonedDateTime? = null
        var type: String? = null
        var method: String? = null
        var location: Location? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unrecognised key is skipped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }

                // Results go straight into the locals with no null check, since every constructor
                // parameter accepts null.
                0 -> whenDate = nullableZonedDateTimeAdapter.fromJson(reader)
                1 -> type = nullableStringAdapter.fromJson(reader)
                2 -> method = nullableStringAdapter.fromJson(reader)
                3 -> location = nullableLocationAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local at null, so absent and null are treated
        // alike.
        return Fulfilment(whenDate, type, method, location)
    }

    override fun toJson(writer: JsonWriter, value: Fulfilment?) {
        if (value == null) {
            // The value itself must be non-null; wrap the adapter in nullSafe() to write null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("when")
        nullableZonedDateTimeAdapter.toJson(writer, value.whenDate)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("method")
        nullableStringAdapter.toJson(writer, value.method)
        writer.name("location")
        nullableLocationAdapter.toJson(writer, value.location)
        writer.endObject()
    }
}
