/*
 * Converts a SitecoreLink to and from a JSON object with three required string keys: href, target
 * and title. fromJson walks the object and matches names against the options table, keeping values
 * in locals until the closing brace before building the link. A key that is absent or null makes
 * it throw. writeSitecoreLink emits the same three keys in a fixed order.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SitecoreLinkJsonAdapter(moshi: Moshi) : JsonAdapter<SitecoreLink>() {
    /**
     * Positions 0 to 2 here pick the when branch in fromJson, so the order must stay in step with
     * those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "href",
        "target",
        "title",
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "href")


    override fun toJson(writer: JsonWriter, value: SitecoreLink?) {
        writeSitecoreLink(writer, value)
    }

    override fun fromJson(reader: JsonReader): SitecoreLink {
        var href: String? = null
        var target: String? = null
        var title: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null throws right away. A repeated key overwrites the earlier value.
                0 -> href = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("href", "href", reader)

                1 -> target = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("target", "target", reader)

                2 -> title = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("title", "title", reader)
            }
        }
        reader.endObject()

        // Checks run in argument order, so a link missing both target and title reports target.
        return SitecoreLink(
            href = href ?: throw
                    Util.missingProperty("href", "href", reader),
            target = target ?: throw
                    Util.missingProperty("target", "target", reader),
            title = title ?: throw
                    Util.missingProperty("title", "title", reader),
        )
    }

    /**
     * A null link throws NullPointerException unless the adapter is wrapped with nullSafe().
     */
    fun writeSitecoreLink(writer: JsonWriter, value_: SitecoreLink?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("href")
            stringAdapter.toJson(writer, value_.href)
            writer.name("target")
            stringAdapter.toJson(writer, value_.target)
            writer.name("title")
            stringAdapter.toJson(writer, value_.title)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SitecoreLink)"
    }


}
