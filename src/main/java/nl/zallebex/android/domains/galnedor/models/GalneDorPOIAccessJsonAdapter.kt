/*
 * Parses one GalneDorPOIAccess object and writes it back with a fixed key order. Keys are matched
 * by their index in options, values are collected into nullable locals, unknown keys are skipped,
 * and the object is built after endObject.
 */
package nl.zallebex.android.domains.galnedor.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes GalneDorPOIAccess. Only access and showTransferRequired are checked for
 * presence and null.
 */
public class GalneDorPOIAccessJsonAdapter(moshi: Moshi) :
    JsonAdapter<GalneDorPOIAccess>() {
    /**
     * Index order must match the when branches: 0 access, 1 alternative, 2 reason, 3
     * showTransferRequired.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access", "alternative",
        "reason", "showTransferRequired")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "access")

    /**
     * Shared by alternative and reason.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "alternative")

    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("GalneDorPOIAccess").append(')') }

    public override fun fromJson(reader: JsonReader): GalneDorPOIAccess {
        var access: Boolean? = null
        var alternative: String? = null
        var reason: String? = null
        var showTransferRequired: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> access = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("access",
                    "access", reader)
                // With no null check here, a JSON null or a missing key both leave alternative
                // null, and a duplicate key keeps the last value.
                1 -> alternative = stringAdapter.fromJson(reader)
                2 -> reason = stringAdapter.fromJson(reader)
                3 -> showTransferRequired = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("showTransferRequired", "showTransferRequired",
                            reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // alternative and reason are passed as read, so
        // {"access":true,"showTransferRequired":false} gives a result with both of them null.
        return GalneDorPOIAccess(
            access = access ?: throw Util.missingProperty("access", "access", reader),
            alternative = alternative,
            reason = reason,
            showTransferRequired = showTransferRequired ?: throw
                    Util.missingProperty("showTransferRequired", "showTransferRequired", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: GalneDorPOIAccess?) {
        // The parameter is nullable only because of the JsonAdapter signature; a null value
        // throws.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access")
        booleanAdapter.toJson(writer, value.access)
        // All four keys are written; whether a null alternative or reason appears in the output
        // depends on the writer's serializeNulls setting.
        writer.name("alternative")
        stringAdapter.toJson(writer, value.alternative)
        writer.name("reason")
        stringAdapter.toJson(writer, value.reason)
        writer.name("showTransferRequired")
        booleanAdapter.toJson(writer, value.showTransferRequired)
        writer.endObject()
    }
}
