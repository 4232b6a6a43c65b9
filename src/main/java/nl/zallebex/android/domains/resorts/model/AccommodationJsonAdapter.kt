/*
 * Converts between a JSON object and an Accommodation with Moshi, reading and writing eight keys.
 * fromJson walks the object once and uses the index that options gives each key to pass it to one
 * of four shared value adapters. Each value goes into a nullable local, and a value is required
 * for every local only after the object ends. toJson writes the same eight keys in a fixed order
 * through the same adapters, which are built once from the given Moshi and reused on every call.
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
internal class AccommodationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Accommodation>() {

    /**
     * The position of each name here is the index selectName returns, so the key "surfaceArea"
     * yields 6 and lands in branch 6 of fromJson. Reordering this list without renumbering the
     * branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "code",
        "title",
        "subtitle",
        "images",
        "floorPlanImages",
        "numberOfPersons",
        "surfaceArea",
        "amenityCategories"
    )

    /**
     * One String adapter serves code, title and subtitle in both directions.
     */
    private val codeAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "code"
    )

    /**
     * Shared by images and floorPlanImages, both decoded as List<SitecoreImage>.
     */
    private val imagesAdapter: JsonAdapter<List<SitecoreImage>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, SitecoreImage::class.java),
        emptySet(),
        "images"
    )

    /**
     * Built for the primitive int type and shared by numberOfPersons and surfaceArea.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(), "numberOfPersons"
    )

    private val amenityCategoriesAdapter: JsonAdapter<List<AmenityCategory>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, AmenityCategory::class.java),
        emptySet(),
        "amenityCategories"
    )

    override fun toString(): String = "GeneratedJsonAdapter(Accommodation)"

    /**
     * Every local starts as null, so after the loop a null local means its key never appeared. If
     * a key appears twice, the later value replaces the earlier one.
     */
    override fun fromJson(reader: JsonReader): Accommodation {
        var code: String? = null
        var title: String? = null
        var subtitle: String? = null
        var images: List<SitecoreImage>? = null
        var floorPlanImages: List<SitecoreImage>? = null
        var numberOfPersons: Int? = null
        var surfaceArea: Int? = null
        var amenityCategories: List<AmenityCategory>? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unknown name, so the name and then its value
                    // are skipped here to let the loop move on. Unknown keys are ignored rather
                    // than rejected.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for a required key fails at once with unexpectedNull naming the
                    // key, instead of waiting for the missing-key checks after the loop.
                    val it = codeAdapter.fromJson(reader) ?: throw unexpectedNull("code", "code", reader)
                    code = it
                }

                1 -> {
                    val it = codeAdapter.fromJson(reader) ?: throw unexpectedNull("title", "title", reader)
                    title = it
                }

                2 -> {
                    val it = codeAdapter.fromJson(reader) ?: throw unexpectedNull("subtitle", "subtitle", reader)
                    subtitle = it
                }

                3 -> {
                    val it = imagesAdapter.fromJson(reader) ?: throw unexpectedNull("images", "images", reader)
                    images = it
                }

                4 -> {
                    val it = imagesAdapter.fromJson(reader) ?: throw unexpectedNull("floorPlanImages", "floorPlanImages", reader)
                    floorPlanImages = it
                }

                5 -> {
                    val it = intAdapter.fromJson(reader) ?: throw unexpectedNull("numberOfPersons", "numberOfPersons", reader)
                    numberOfPersons = it
                }

                6 -> {
                    val it = intAdapter.fromJson(reader) ?: throw unexpectedNull("surfaceArea", "surfaceArea", reader)
                    surfaceArea = it
                }

                7 -> {
                    val it = amenityCategoriesAdapter.fromJson(reader)
                        ?: throw unexpectedNull("amenityCategories", "amenityCategories", reader)
                    amenityCategories = it
                }
            }
        }
        reader.endObject()

        // Named arguments are evaluated in source order, so for an empty object {} the error
        // reported is for code, the first missing key.
        return Accommodation(
            code = code ?: throw missingProperty("code", "code", reader),
            title = title ?: throw missingProperty("title", "title", reader),
            subtitle = subtitle ?: throw missingProperty("subtitle", "subtitle", reader),
            images = images ?: throw missingProperty("images", "images", reader),
            floorPlanImages = floorPlanImages ?: throw missingProperty("floorPlanImages", "floorPlanImages", reader),
            numberOfPersons = numberOfPersons ?: throw missingProperty("numberOfPersons", "numberOfPersons", reader),
            surfaceArea = surfaceArea ?: throw missingProperty("surfaceArea", "surfaceArea", reader),
            amenityCategories = amenityCategories ?: throw missingProperty("amenityCategories", "amenityCategories", reader)
        )
    }

    /**
     * This adapter cannot write a null Accommodation; callers must wrap it with nullSafe(), as the
     * message says.
     */
    override fun toJson(writer: JsonWriter, value_: Accommodation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, even an empty list, in the same order as options.
        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, value_.code)
        writer.name("title")
        codeAdapter.toJson(writer, value_.title)
        writer.name("subtitle")
        codeAdapter.toJson(writer, value_.subtitle)
        writer.name("images")
        imagesAdapter.toJson(writer, value_.images)
        writer.name("floorPlanImages")
        imagesAdapter.toJson(writer, value_.floorPlanImages)
        writer.name("numberOfPersons")
        intAdapter.toJson(writer, value_.numberOfPersons)
        writer.name("surfaceArea")
        intAdapter.toJson(writer, value_.surfaceArea)
        writer.name("amenityCategories")
        amenityCategoriesAdapter.toJson(writer, value_.amenityCategories)
        writer.endObject()
    }
}
