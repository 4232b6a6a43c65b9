/*
 * Converts MobileKey to and from a JSON object with the keys "mobilekey", "status" and "data".
 * While reading, it tracks whether "mobilekey" was present. If it was, the primary constructor is
 * called with every value. If it was absent, Kotlin's default-arguments constructor is used so
 * hexValue takes its declared default. That constructor is looked up by reflection only once and
 * then cached. The fields "status" and "data" are required and non-null in both directions.
 */
package nl.zallebex.android.domains.mobilekey.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import mobilekeytypes.MobileKeyStatus
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class MobileKeyJsonAdapter(moshi: Moshi) : JsonAdapter<MobileKey>() {
    private val options = JsonReader.Options.of("mobilekey", "status", "data")
    private val hexValueAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "hexValue")
    private val statusAdapter = moshi.adapter<MobileKeyStatus>(MobileKeyStatus::class.java, emptySet(), "status")
    private val metadataAdapter = moshi.adapter<MobileKeyMetaData>(MobileKeyMetaData::class.java, emptySet(), "metadata")
    @Volatile
    private var constructorRef: Constructor<MobileKey>? = null

    override fun fromJson(reader: JsonReader): MobileKey {
        var hexValue: String? = null
        var status: MobileKeyStatus? = null
        var metadata: MobileKeyMetaData? = null
        // Bit 0 set means "use hexValue's default". It starts at -1, with all bits set, so every
        // parameter begins as defaulted.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    hexValue = hexValueAdapter.fromJson(reader)
                    // Clearing bit 0 turns -1 into -2. This also happens when the JSON value is
                    // null: {"mobilekey": null} passes null explicitly instead of the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                // An explicit null "status" fails here. A status key that is missing entirely is
                // caught after the loop, by missingProperty.
                1 -> status = statusAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "status", reader)
                2 -> metadata = metadataAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("metadata", "data", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means "mobilekey" was read, so all three values are known and the plain constructor
        // works.
        return if (mask0 == -2) {
            MobileKey(
                hexValue = hexValue,
                status = status ?: throw Util.missingProperty("status", "status", reader),
                metadata = metadata ?: throw Util.missingProperty("metadata", "data", reader)
            )
        } else {
            // Takes the three parameters plus the Int mask and the marker that Kotlin adds for
            // default arguments. The mask tells it which parameters to replace with their
            // defaults.
            val localConstructor = this.constructorRef ?: MobileKey::class.java.getDeclaredConstructor(
                String::class.java, MobileKeyStatus::class.java, MobileKeyMetaData::class.java, Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { this.constructorRef = it }
            localConstructor.newInstance(
                hexValue, status ?: throw Util.missingProperty("status", "status", reader), metadata ?: throw Util.missingProperty("metadata", "data", reader),
                mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: MobileKey?) {
        // As with AccessLocation, writing null requires wrapping the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("mobilekey")
            hexValueAdapter.toJson(writer, value.hexValue)
            writer.name("status")
            statusAdapter.toJson(writer, value.status)
            writer.name("data")
            metadataAdapter.toJson(writer, value.metadata)
            writer.endObject()
        }
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("MobileKey").append(')')
    }
}
