/*
 * Converts WISEmergencyMessage to and from a JSON object with the keys Text, LinkText and Url.
 * toJson writes all three keys in a fixed order. fromJson reads keys in any order, skips unknown
 * ones and tracks in a bit mask which defaulted keys were seen. When both optional keys were
 * present it calls the normal constructor. Otherwise it calls Kotlin's default-argument
 * constructor through reflection, so absent keys get their declared defaults. That constructor is
 * looked up once and cached across calls.
 */
package nl.zallebex.android.domains.wis

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "unchecked")
class WISEmergencyMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WISEmergencyMessage>() {

    /**
     * The order here fixes the indexes that selectName returns: 0 for Text, 1 for LinkText, 2 for
     * Url, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Text", "LinkText", "Url")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "linkText",
        )

    @Volatile
    private var constructorRef: Constructor<WISEmergencyMessage>? = null

    override fun toString(): String = "GeneratedJsonAdapter(WISEmergencyMessage)"

    override fun toJson(
        writer: JsonWriter,
        value: WISEmergencyMessage?,
    ) {
        // A null message is refused here and not written as a JSON null; a null-tolerant adapter
        // must come from nullSafe().
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("Text")
        stringAdapter.toJson(writer, value.text)
        writer.name("LinkText")
        nullableStringAdapter.toJson(writer, value.linkText)
        writer.name("Url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): WISEmergencyMessage {
        var text: String? = null
        var linkText: String? = null
        var url: String? = null
        // Each bit cleared marks a defaulted parameter that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    text =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "text",
                            "Text",
                            reader,
                        )

                1 -> {
                    linkText = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1 (0xfffffffd) because linkText is the second constructor
                    // parameter. Bit 0 is never cleared, since text has no default and is checked
                    // on its own.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 means bits 1 and 2 were both cleared, so every defaulted key was present.
        // Example: JSON with only Text and Url gives 0xfffffffb, which falls through so that
        // linkText takes its default.
        if (mask0 == 0xfffffff9.toInt()) {
            return WISEmergencyMessage(
                text =
                    text
                        ?: throw Util.missingProperty(
                            "text",
                            "Text",
                            reader,
                        ),
                linkText = linkText,
                url = url,
            )
        }
        // Some parameters were absent: use the synthetic constructor that applies their defaults.
        val localConstructor: Constructor<WISEmergencyMessage> =
            this.constructorRef ?: WISEmergencyMessage::class.java
                .getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
        // Set bits in mask0 tell the constructor which parameters to replace with their defaults,
        // and the trailing null fills the marker parameter. A missing Text still throws here, as
        // it does on the direct path.
        return localConstructor.newInstance(
            text
                ?: throw Util.missingProperty(
                    "text",
                    "Text",
                    reader,
                ),
            linkText,
            url,
            mask0,
            null,
        )
    }
}
