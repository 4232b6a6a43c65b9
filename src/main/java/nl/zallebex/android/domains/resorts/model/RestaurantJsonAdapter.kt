/*
 * Converts a Restaurant to and from a JSON object with the keys code, title and description, all
 * handled by one String adapter. fromJson gathers the values into locals while it walks the object
 * and builds the Restaurant once the object closes. Any absent key or JSON null value throws.
 * writeRestaurant emits the three keys in the same order as the options table.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RestaurantJsonAdapter(moshi: Moshi) : JsonAdapter<Restaurant>() {
    /**
     * The when branches in fromJson rely on these positions: code is 0, title is 1 and description
     * is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "code",
        "title",
        "description",
    )


    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "code")




    override fun toJson(writer: JsonWriter, value: Restaurant?) {
        writeRestaurant(writer, value)
    }

    override fun fromJson(reader: JsonReader): Restaurant {
        var code: String? = null
        var title: String? = null
        var description: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null throws immediately. A repeated key replaces the earlier value.
                0 -> code = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("code", "code", reader)

                1 -> title = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("title", "title", reader)

                2 -> description = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("description", "description", reader)
            }
        }
        reader.endObject()

        // Any key still null throws missingProperty. The checks run in the order code, title,
        // description, so the first absent one is the one reported.
        return Restaurant(
            code = code ?: throw
                    Util.missingProperty("code", "code", reader),
            title = title ?: throw
                    Util.missingProperty("title", "title", reader),
            description = description ?: throw
                    Util.missingProperty("description", "description", reader),
        )
    }

    /**
     * A null Restaurant throws instead of being written as JSON null, unless the adapter is
     * wrapped with nullSafe().
     */
    fun writeRestaurant(writer: JsonWriter, value_: Restaurant?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("code")
            stringAdapter.toJson(writer, value_.code)
            writer.name("title")
            stringAdapter.toJson(writer, value_.title)
            writer.name("description")
            stringAdapter.toJson(writer, value_.description)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Restaurant)"
    }


}
