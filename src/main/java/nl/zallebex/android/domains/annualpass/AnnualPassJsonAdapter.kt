/*
 * Converts AnnualPass to and from a JSON object with Moshi, using one key per constructor
 * property. The nested adapters are built once from the Moshi instance when the adapter is
 * constructed. fromJson matches each key by its index in options and keeps each value in a
 * nullable local. When the object ends it builds the pass, throwing if a required field was null
 * or absent. toJson writes every key in one fixed order.
 */
package nl.zallebex.android.domains.annualpass

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime

class AnnualPassJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AnnualPass>() {
  /**
   * The index order here must match the when branches in fromJson. selectName returns a key's
   * position, so "photo" gives 4, and it gives -1 for any key not listed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "birthDate",
      "barcode", "photo", "annualPassType", "validFrom", "validUntil", "cancelFrom", "isMonthly",
      "canBeUnlinked", "validForEntryToday", "properties")

  /**
   * Both id and name share this adapter; a JSON null read through it is rejected in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * All four date fields share this adapter; a JSON null comes back as null and is kept.
   */
  private val zonedDateTimeAdapter: JsonAdapter<ZonedDateTime?> =
      moshi.adapter(ZonedDateTime::class.java, emptySet(), "birthDate")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "barcode")

  /**
   * Returns a boxed Boolean, so a JSON null comes back as null and fromJson can reject it.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isMonthly")

  private val stringListAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
          "properties")

  override fun fromJson(reader: JsonReader): AnnualPass {
    // Every local starts as null so that, after the loop, a key that never appeared can be told
    // from one that did; for optional fields both cases end as null.
    var id: String? = null
    var name: String? = null
    var birthDate: ZonedDateTime? = null
    var barcode: String? = null
    var photo: String? = null
    var annualPassType: String? = null
    var validFrom: ZonedDateTime? = null
    var validUntil: ZonedDateTime? = null
    var cancelFrom: ZonedDateTime? = null
    var isMonthly: Boolean? = null
    var canBeUnlinked: Boolean? = null
    var validForEntryToday: Boolean? = null
    var properties: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A required value that is present but null fails here with unexpectedNull, while a
        // required key that is absent fails later with missingProperty.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> birthDate = zonedDateTimeAdapter.fromJson(reader)
        3 -> barcode = nullableStringAdapter.fromJson(reader)
        4 -> photo = nullableStringAdapter.fromJson(reader)
        5 -> annualPassType = nullableStringAdapter.fromJson(reader)
        6 -> validFrom = zonedDateTimeAdapter.fromJson(reader)
        7 -> validUntil = zonedDateTimeAdapter.fromJson(reader)
        8 -> cancelFrom = zonedDateTimeAdapter.fromJson(reader)
        9 -> isMonthly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isMonthly",
            "isMonthly", reader)
        10 -> canBeUnlinked = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("canBeUnlinked", "canBeUnlinked", reader)
        11 -> validForEntryToday = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("validForEntryToday", "validForEntryToday", reader)
        12 -> properties = stringListAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("properties", "properties", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped as well as the name so the reader lands on the next key; unknown
          // keys are ignored rather than failing the parse.
          reader.skipValue()
        }
      }
    }
    // If a key appears twice, the last value read wins, because each branch overwrites its local.
    reader.endObject()
    // Optional fields stay null when their keys were absent; required ones throw missingProperty
    // with the reader's current path.
    return AnnualPass(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        birthDate = birthDate,
        barcode = barcode,
        photo = photo,
        annualPassType = annualPassType,
        validFrom = validFrom,
        validUntil = validUntil,
        cancelFrom = cancelFrom,
        isMonthly = isMonthly ?: throw Util.missingProperty("isMonthly", "isMonthly", reader),
        canBeUnlinked = canBeUnlinked ?: throw Util.missingProperty("canBeUnlinked",
            "canBeUnlinked", reader),
        validForEntryToday = validForEntryToday ?: throw Util.missingProperty("validForEntryToday",
            "validForEntryToday", reader),
        properties = properties ?: throw Util.missingProperty("properties", "properties", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: AnnualPass?) {
    // A null pass is refused outright; to accept one, callers wrap this adapter with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys go out in the same order as options. Null optional fields are still passed to their
    // adapters, so whether they appear depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("birthDate")
    zonedDateTimeAdapter.toJson(writer, value.birthDate)
    writer.name("barcode")
    nullableStringAdapter.toJson(writer, value.barcode)
    writer.name("photo")
    nullableStringAdapter.toJson(writer, value.photo)
    writer.name("annualPassType")
    nullableStringAdapter.toJson(writer, value.annualPassType)
    writer.name("validFrom")
    zonedDateTimeAdapter.toJson(writer, value.validFrom)
    writer.name("validUntil")
    zonedDateTimeAdapter.toJson(writer, value.validUntil)
    writer.name("cancelFrom")
    zonedDateTimeAdapter.toJson(writer, value.cancelFrom)
    writer.name("isMonthly")
    booleanAdapter.toJson(writer, value.isMonthly)
    writer.name("canBeUnlinked")
    booleanAdapter.toJson(writer, value.canBeUnlinked)
    writer.name("validForEntryToday")
    booleanAdapter.toJson(writer, value.validForEntryToday)
    writer.name("properties")
    stringListAdapter.toJson(writer, value.properties)
    writer.endObject()
  }

  /**
   * Gives a readable name for debugging, here GeneratedJsonAdapter(AnnualPass).
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("AnnualPass").append(')')
  }
}
