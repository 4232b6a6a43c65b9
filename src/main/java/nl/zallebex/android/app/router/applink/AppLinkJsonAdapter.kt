/*
 * Converts AppLink to and from a JSON object with the keys path, description, redirectUrl and
 * redirectToStore. fromJson reads the fields in any order into nullable locals and ignores unknown
 * keys. It builds the AppLink only after the object ends, so a missing or null field raises an
 * error naming that field. toJson writes all four keys in a fixed order and rejects a null value.
 */
package nl.zallebex.android.app.router.applink

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class AppLinkJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppLink>() {
    /**
     * The name order fixes the indexes that selectName returns, which match the when branches 0 to
     * 3 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "path",
        "description",
        "redirectUrl",
        "redirectToStore"
    )

    /**
     * One string adapter serves path, description and redirectUrl.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "path"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "redirectToStore"
    )

    override fun fromJson(reader: JsonReader): AppLink {
        var path: String? = null
        var description: String? = null
        var redirectUrl: String? = null
        var redirectToStore: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 ->
                    path = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("path", "path", reader)

                1 ->
                    description = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("description", "description", reader)

                2 ->
                    redirectUrl = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("redirectUrl", "redirectUrl", reader)

                3 ->
                    redirectToStore = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "redirectToStore",
                            "redirectToStore",
                            reader
                        )

                -1 -> {
                    // An unknown key such as "extra" is skipped together with its value, so extra
                    // fields don't fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An explicit null has already failed with unexpectedNull, so a null reaching this point
        // means the key was absent.
        return AppLink(
            path = path ?: throw missingProperty("path", "path", reader),
            description = description
                ?: throw missingProperty("description", "description", reader),
            redirectUrl = redirectUrl
                ?: throw missingProperty("redirectUrl", "redirectUrl", reader),
            redirectToStore = redirectToStore
                ?: throw missingProperty("redirectToStore", "redirectToStore", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppLink?) {
        // Wrapping the adapter with nullSafe() writes JSON null instead of reaching this throw.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("path")
        stringAdapter.toJson(writer, value_.path)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("redirectUrl")
        stringAdapter.toJson(writer, value_.redirectUrl)
        writer.name("redirectToStore")
        booleanAdapter.toJson(writer, value_.redirectToStore)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AppLink)"
}
