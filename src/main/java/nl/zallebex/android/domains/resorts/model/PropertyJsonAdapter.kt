/*
 * Converts a Property to and from a JSON object with fourteen required keys. Each value is handed
 * to one of three child adapters that are fetched from the Moshi instance once, at construction:
 * one for strings, one for SitecoreLink objects and one for lists of SitecoreImage. Reading walks
 * the object one key at a time and matches each name against the options table by index. It keeps
 * each value in a local and builds the Property only after the object closes, so key order in the
 * input does not matter. Writing goes through writeProperty and emits the same keys in a fixed
 * order.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PropertyJsonAdapter(moshi: Moshi) : JsonAdapter<Property>() {
    /**
     * selectName returns a position in this list, and the when branches in fromJson are keyed by
     * that position. Inserting or removing a name in the middle shifts every later index and sends
     * values to the wrong field. Options.of encodes the names once, so matching does not need a
     * new String for each key read.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(*(arrayOf<String>(
        "code",
        "title",
        "titleShort",
        "rating",
        "walkingDistance",
        "discover",
        "mapText",
        "bookPageLink",
        "mapFile",
        "practicalInformationLink",
        "arrivalInformationLink",
        "roomServiceLink",
        "entrancePointOfInterestId",
        "images"
    )))


    /**
     * A single String adapter serves all eight string keys. The "code" argument only labels this
     * lookup in Moshi's error messages and is not tied to one field.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "code")

    /**
     * Shared by all five link keys, from bookPageLink through roomServiceLink. Each link is read
     * and written as a nested object.
     */
    private val sitecoreLinkAdapter: JsonAdapter<SitecoreLink> =
        moshi.adapter<SitecoreLink>(SitecoreLink::class.java, emptySet(), "bookPageLink")

    /**
     * List::class.java alone loses the element type at runtime, so the type is built with
     * Types.newParameterizedType. Moshi then returns a collection adapter that applies
     * SitecoreImage's own adapter to each element.
     */
    private val imagesAdapter: JsonAdapter<List<SitecoreImage>> = moshi.adapter<List<SitecoreImage>>(
        Types.newParameterizedType(List::class.java, SitecoreImage::class.java),
        emptySet(),
        "images"
    )


    /**
     * Both the framework entry point and direct callers end up in writeProperty, so its null rule
     * also applies here.
     */
    override fun toJson(writer: JsonWriter, value: Property?) {
        writeProperty(writer, value)
    }

    /**
     * Expects the reader to be positioned at the start of a JSON object. Every local starts as
     * null, so a null left after the loop means the key never appeared.
     */
    override fun fromJson(reader: JsonReader): Property {
        var code: String? = null
        var title: String? = null
        var titleShort: String? = null
        var rating: String? = null
        var walkingDistance: String? = null
        var discover: String? = null
        var mapText: String? = null
        var bookPageLink: SitecoreLink? = null
        var mapFile: SitecoreLink? = null
        var practicalInformationLink: SitecoreLink? = null
        var arrivalInformationLink: SitecoreLink? = null
        var roomServiceLink: SitecoreLink? = null
        var entrancePointOfInterestId: String? = null
        var images: List<SitecoreImage>? = null
        reader.beginObject()
        // Stops at the object's closing brace. A repeated key overwrites the value read earlier,
        // so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name must be skipped
                    // before its value. skipValue discards the whole value, including any nested
                    // object or array.
                    reader.skipName()
                    reader.skipValue()
                }

                // A key that is present with a JSON null value fails here, through unexpectedNull,
                // instead of at the missing-key check after the loop. The same holds for every
                // branch below.
                0 -> code = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("code", "code", reader)

                1 -> title = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("title", "title", reader)

                2 -> titleShort = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("titleShort", "titleShort", reader)

                3 -> rating = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("rating", "rating", reader)

                4 -> walkingDistance = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("walkingDistance", "walkingDistance", reader)

                5 -> discover = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("discover", "discover", reader)

                6 -> mapText = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("mapText", "mapText", reader)

                7 -> bookPageLink = sitecoreLinkAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("bookPageLink", "bookPageLink", reader)

                8 -> mapFile = sitecoreLinkAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("mapFile", "mapFile", reader)

                9 -> practicalInformationLink = sitecoreLinkAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull(
                            "practicalInformationLink",
                            "practicalInformationLink",
                            reader
                        )

                10 -> arrivalInformationLink = sitecoreLinkAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull(
                            "arrivalInformationLink",
                            "arrivalInformationLink",
                            reader
                        )

                11 -> roomServiceLink = sitecoreLinkAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("roomServiceLink", "roomServiceLink", reader)

                12 -> entrancePointOfInterestId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull(
                            "entrancePointOfInterestId",
                            "entrancePointOfInterestId",
                            reader
                        )

                // Each element must be a complete SitecoreImage object. A bad element fails the
                // whole Property.
                13 -> images = imagesAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("images", "images", reader)
            }
        }
        // Consumes the closing brace, which leaves the reader just after this object for the
        // caller reading any enclosing JSON.
        reader.endObject()

        // All fourteen keys are required, and the checks run in argument order. For example, an
        // object that lacks both title and images reports title. The arguments are positional, so
        // they must follow the order of Property's constructor parameters.
        return Property(
            code ?: throw Util.missingProperty("code", "code", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            titleShort ?: throw Util.missingProperty("titleShort", "titleShort", reader),
            rating ?: throw Util.missingProperty("rating", "rating", reader),
            walkingDistance ?: throw Util.missingProperty(
                "walkingDistance",
                "walkingDistance",
                reader
            ),
            discover ?: throw Util.missingProperty("discover", "discover", reader),
            mapText ?: throw Util.missingProperty("mapText", "mapText", reader),
            bookPageLink ?: throw Util.missingProperty("bookPageLink", "bookPageLink", reader),
            mapFile ?: throw Util.missingProperty("mapFile", "mapFile", reader),
            practicalInformationLink ?: throw Util.missingProperty(
                "practicalInformationLink",
                "practicalInformationLink",
                reader
            ),
            arrivalInformationLink ?: throw Util.missingProperty(
                "arrivalInformationLink",
                "arrivalInformationLink",
                reader
            ),
            roomServiceLink ?: throw Util.missingProperty(
                "roomServiceLink",
                "roomServiceLink",
                reader
            ),
            entrancePointOfInterestId
                ?: throw Util.missingProperty(
                    "entrancePointOfInterestId",
                    "entrancePointOfInterestId",
                    reader
                ),
            images ?: throw Util.missingProperty("images", "images", reader)
        )
    }

    /**
     * A null Property throws NullPointerException instead of producing JSON null. Callers that
     * need null output wrap this adapter with nullSafe().
     */
    fun writeProperty(writer: JsonWriter, value_: Property?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Writes all fourteen keys in the same order as the options table, each through the
            // child adapter for its type, so fromJson can read the output back.
            writer.beginObject()
            writer.name("code")
            stringAdapter.toJson(writer, value_.code)
            writer.name("title")
            stringAdapter.toJson(writer, value_.title)
            writer.name("titleShort")
            stringAdapter.toJson(writer, value_.titleShort)
            writer.name("rating")
            stringAdapter.toJson(writer, value_.rating)
            writer.name("walkingDistance")
            stringAdapter.toJson(writer, value_.walkingDistance)
            writer.name("discover")
            stringAdapter.toJson(writer, value_.discover)
            writer.name("mapText")
            stringAdapter.toJson(writer, value_.mapText)
            writer.name("bookPageLink")
            sitecoreLinkAdapter.toJson(writer, value_.bookPageLink)
            writer.name("mapFile")
            sitecoreLinkAdapter.toJson(writer, value_.mapFile)
            writer.name("practicalInformationLink")
            sitecoreLinkAdapter.toJson(writer, value_.practicalInformationLink)
            writer.name("arrivalInformationLink")
            sitecoreLinkAdapter.toJson(writer, value_.arrivalInformationLink)
            writer.name("roomServiceLink")
            sitecoreLinkAdapter.toJson(writer, value_.roomServiceLink)
            writer.name("entrancePointOfInterestId")
            stringAdapter.toJson(writer, value_.entrancePointOfInterestId)
            writer.name("images")
            imagesAdapter.toJson(writer, value_.images)
            writer.endObject()
        }
    }

    /**
     * This text only labels the adapter in logs and debugging output. It has no effect on reading
     * or writing.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(Property)"
    }


}
