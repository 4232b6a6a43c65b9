/*
 * Parses one GalneDor JSON object field by field and writes it back with a fixed key order. Each
 * key maps, through its index in options, to a typed sub-adapter fetched from Moshi once at
 * construction; values land in nullable locals, unknown keys are skipped, and the object is built
 * only after endObject, when every local is checked. A JSON null is rejected as soon as it is
 * read, while an absent key is rejected only after the whole object has been consumed.
 */
package nl.zallebex.android.domains.galnedor.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime

/**
 * Reads and writes GalneDor. All ten keys are required, and a null for any of them is
 * rejected.
 */
public class GalneDorJsonAdapter(moshi: Moshi) : JsonAdapter<GalneDor>() {
    /**
     * selectName returns a key's position in this list, so 0 is id and 9 is token; reordering it
     * requires renumbering the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "lastname",
        "validUntil", "version", "latestVersion", "companionRequired", "accessiblePois",
        "inaccessiblePois", "token")

    /**
     * Shared by id, name, lastname and token, even though only id is named here.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * Moshi resolves this at construction, so a Moshi without a ZonedDateTime adapter fails when
     * this adapter is created, not when a date is read.
     */
    private val zonedDateTimeAdapter: JsonAdapter<ZonedDateTime> =
        moshi.adapter(ZonedDateTime::class.java, emptySet(), "validUntil")

    /**
     * Used for both version and latestVersion.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "version")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "companionRequired")

    /**
     * One adapter serves both accessiblePois and inaccessiblePois because they share a type. Its
     * values are read with the GalneDorPOIAccess adapter.
     */
    private val mapAdapter: JsonAdapter<Map<String, GalneDorPOIAccess>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java,
            GalneDorPOIAccess::class.java), emptySet(), "accessiblePois")

    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("GalneDor").append(')') }

    /**
     * A key that appears twice keeps its last value, so {"version":1,"version":2,...} yields
     * version 2.
     */
    public override fun fromJson(reader: JsonReader): GalneDor {
        var id: String? = null
        var name: String? = null
        var lastname: String? = null
        var validUntil: ZonedDateTime? = null
        var version: Int? = null
        var latestVersion: Int? = null
        var companionRequired: Boolean? = null
        var accessiblePois: Map<String, GalneDorPOIAccess>? = null
        var inaccessiblePois: Map<String, GalneDorPOIAccess>? = null
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                2 -> lastname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastname",
                    "lastname", reader)
                // The ZonedDateTime adapter decides which date text is accepted; only a null
                // result is rejected here.
                3 -> validUntil = zonedDateTimeAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("validUntil", "validUntil", reader)
                4 -> version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
                    "version", reader)
                5 -> latestVersion = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("latestVersion", "latestVersion", reader)
                6 -> companionRequired = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("companionRequired", "companionRequired", reader)
                7 -> accessiblePois = mapAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("accessiblePois", "accessiblePois", reader)
                8 -> inaccessiblePois = mapAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("inaccessiblePois", "inaccessiblePois", reader)
                9 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
                    "token", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue drops the entire value, including nested objects or arrays, so
                    // extra fields in the input do not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks below run in argument order, so for an empty object {} the error names id,
        // the first missing key, even though all ten are absent.
        return GalneDor(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            lastname = lastname ?: throw Util.missingProperty("lastname", "lastname", reader),
            validUntil = validUntil ?: throw Util.missingProperty("validUntil", "validUntil",
                reader),
            version = version ?: throw Util.missingProperty("version", "version", reader),
            latestVersion = latestVersion ?: throw Util.missingProperty("latestVersion",
                "latestVersion", reader),
            companionRequired = companionRequired ?: throw Util.missingProperty("companionRequired",
                "companionRequired", reader),
            accessiblePois = accessiblePois ?: throw Util.missingProperty("accessiblePois",
                "accessiblePois", reader),
            inaccessiblePois = inaccessiblePois ?: throw Util.missingProperty("inaccessiblePois",
                "inaccessiblePois", reader),
            token = token ?: throw Util.missingProperty("token", "token", reader)
        )
    }

    /**
     * Every field is written, always in options order, so the output has the same ten keys
     * whatever order the input used.
     */
    public override fun toJson(writer: JsonWriter, value: GalneDor?) {
        // The parameter is nullable only to match the JsonAdapter signature; a null value throws
        // instead of writing JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("lastname")
        stringAdapter.toJson(writer, value.lastname)
        writer.name("validUntil")
        zonedDateTimeAdapter.toJson(writer, value.validUntil)
        writer.name("version")
        intAdapter.toJson(writer, value.version)
        writer.name("latestVersion")
        intAdapter.toJson(writer, value.latestVersion)
        writer.name("companionRequired")
        booleanAdapter.toJson(writer, value.companionRequired)
        writer.name("accessiblePois")
        // Each map entry's value is written by the GalneDorPOIAccess adapter under its String key.
        mapAdapter.toJson(writer, value.accessiblePois)
        writer.name("inaccessiblePois")
        mapAdapter.toJson(writer, value.inaccessiblePois)
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.endObject()
    }
}
