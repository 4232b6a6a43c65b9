/*
 * Converts between a JSON object and an AmenityCategory with Moshi, using the same pattern as the
 * other adapters here. fromJson collects title and amenities into nullable locals by their index
 * in options, then requires both once the object ends. toJson writes them back in a fixed order.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

@Suppress("FunctionOnlyReturningConstant", "LongParameterList")
internal class AmenityCategoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AmenityCategory>() {

    /**
     * Index 0 is title and index 1 is amenities, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "amenities"
    )

    private val titleAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "title"
    )
    /**
     * Each element of the list is decoded by the Amenity adapter that Moshi supplies for that
     * type.
     */
    private val amenitiesAdapter: JsonAdapter<List<Amenity>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Amenity::class.java),
        emptySet(),
        "amenities"
    )

    override fun toString(): String = "GeneratedJsonAdapter(AmenityCategory)"

    override fun fromJson(reader: JsonReader): AmenityCategory {
        var title: String? = null
        var amenities: List<Amenity>? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys other than title and amenities are skipped, name then value, because
                    // selectName leaves an unmatched name unread.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val it = titleAdapter.fromJson(reader)
                        ?: throw unexpectedNull("title", "title", reader)
                    title = it
                }
                1 -> {
                    val it = amenitiesAdapter.fromJson(reader)
                        ?: throw unexpectedNull("amenities", "amenities", reader)
                    amenities = it
                }
            }
        }
        reader.endObject()

        // A null value fails inside the loop with unexpectedNull. A key that never appeared fails
        // here with missingProperty, and title is checked before amenities.
        return AmenityCategory(
            title = title ?: throw missingProperty("title", "title", reader),
            amenities = amenities ?: throw missingProperty("amenities", "amenities", reader)
        )
    }

    /**
     * A null category throws; the adapter must be wrapped with nullSafe() to accept one.
     */
    override fun toJson(writer: JsonWriter, value_: AmenityCategory?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("amenities")
        amenitiesAdapter.toJson(writer, value_.amenities)
        writer.endObject()
    }
}
