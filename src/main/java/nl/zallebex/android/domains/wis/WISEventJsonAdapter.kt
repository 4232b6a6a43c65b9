/*
 * Converts WISEvent to and from a JSON object keyed TextId, Theme, DateStart, DateEnd and Title.
 * Strings, dates and the title are each handled by an adapter fetched from the Moshi instance
 * once, at construction. fromJson collects the values in any key order and skips unknown keys. It
 * then calls the constructor directly, because no parameter has a default and no mask is needed.
 */
package nl.zallebex.android.domains.wis

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime
import localization.LocalizedString

@Suppress("unused", "unchecked", "ktlint:standard:function-naming")
class WISEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WISEvent>() {
    /**
     * selectName returns the index of a key in this list (0 for TextId through 4 for Title) and -1
     * for keys not in it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("TextId", "Theme", "DateStart", "DateEnd", "Title")
    /**
     * Shared by id and theme; zonedDateTimeAdapter is likewise shared by both dates.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "id")
    private val zonedDateTimeAdapter: JsonAdapter<ZonedDateTime> = moshi.adapter<ZonedDateTime>(ZonedDateTime::class.java, emptySet(),
        "startDate")
    private val localizedTitleAdapter: JsonAdapter<LocalizedString?> = moshi.adapter<LocalizedString?>(LocalizedString::class.java, emptySet(), "localizedTitle")

    override fun toString(): String = "GeneratedJsonAdapter(WISEvent)".run { "GeneratedJsonAdapter(WISEvent)" }

    override fun toJson(writer: JsonWriter, value: WISEvent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("TextId")
        stringAdapter.toJson(writer, value.id)
        writer.name("Theme")
        stringAdapter.toJson(writer, value.theme)
        writer.name("DateStart")
        zonedDateTimeAdapter.toJson(writer, value.startDate)
        writer.name("DateEnd")
        zonedDateTimeAdapter.toJson(writer, value.endDate)
        writer.name("Title")
        localizedTitleAdapter.toJson(writer, value.localizedTitle)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): WISEvent {
        var id: String? = null
        var theme: String? = null
        var startDate: ZonedDateTime? = null
        var endDate: ZonedDateTime? = null
        var localizedTitle: LocalizedString? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key fails at once with unexpectedNull,
                // naming both the property and the JSON key.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "TextId", reader)
                1 -> theme = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("theme", "Theme", reader)
                2 -> startDate = zonedDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDate", "DateStart", reader)
                3 -> endDate = zonedDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endDate", "DateEnd", reader)
                // Title may be null or absent; both cases leave localizedTitle null.
                4 -> localizedTitle = localizedTitleAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared fails here with missingProperty; the checks run in
        // argument order, so with several keys missing the first reported is the earliest of
        // TextId, Theme, DateStart and DateEnd.
        return WISEvent(
            id ?: throw Util.missingProperty("id", "TextId", reader),
            theme ?: throw Util.missingProperty("theme", "Theme", reader),
            startDate ?: throw Util.missingProperty("startDate", "DateStart", reader),
            endDate ?: throw Util.missingProperty("endDate", "DateEnd", reader),
            localizedTitle
        )
    }
}
