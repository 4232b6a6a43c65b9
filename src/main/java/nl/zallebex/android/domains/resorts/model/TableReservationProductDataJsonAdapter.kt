/*
 * Reads and writes TableReservationProductData as a JSON object with the keys code, title,
 * description and restaurant. Reading matches each key against a fixed option list, keeps the
 * values in locals, and builds the object only after the closing brace, so key order does not
 * matter. Writing emits the four keys in a fixed order.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TableReservationProductDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TableReservationProductData>() {

    /**
     * Positions here must match the when branches in fromJson: selectName gives 0 to 3 for these
     * keys and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "title", "description", "restaurant")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "code")
    private val restaurantAdapter = moshi.adapter<Restaurant?>(Restaurant::class.java, emptySet(), "restaurant")

    override fun fromJson(reader: JsonReader): TableReservationProductData? {
        var code: String? = null
        var title: String? = null
        var description: String? = null
        var restaurant: Restaurant? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit JSON null on a required text field fails here at once, whereas an
                // absent key is caught only after the loop.
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> description =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
                // Only restaurant may be null or absent. If a key repeats, the later value
                // overwrites the earlier one.
                3 -> restaurant = restaurantAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"code":"A","title":"B","description":"C","x":1} skips x and gives restaurant
        // as null. The same object without title throws missingProperty.
        return TableReservationProductData(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            description = description ?: throw Util.missingProperty("description", "description", reader),
            restaurant = restaurant
        )
    }

    override fun toJson(writer: JsonWriter, value_: TableReservationProductData?) {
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
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("restaurant")
        restaurantAdapter.toJson(writer, value_.restaurant)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TableReservationProductData)"
}
