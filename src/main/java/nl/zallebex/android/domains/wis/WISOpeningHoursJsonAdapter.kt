/*
 * Reads and writes WISOpeningHours as a JSON object with HourFrom, HourTo, BusyIndication,
 * Description and Resort. fromJson gathers the known fields into local variables, skips unknown
 * names, and marks in a bit mask whether BusyIndication appeared. After endObject it throws if
 * either hour field is missing. It then builds the instance directly, or through a cached
 * reflective constructor that applies the "unknown" default. One ZonedDateTime adapter serves both
 * hour fields, in reading and in writing.
 */
package nl.zallebex.android.domains.wis

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime

class WISOpeningHoursJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WISOpeningHours>() {
  private val options: JsonReader.Options =
    JsonReader.Options.of("HourFrom",
        "HourTo",
        "BusyIndication",
        "Description",
        "Resort")

  private val fromAdapter: JsonAdapter<ZonedDateTime> =
      moshi.adapter(ZonedDateTime::class.java, emptySet(), "from")

  private val indicationAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "indication")

  private val descriptionAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "description")

  private val resortAdapter: JsonAdapter<WISResortOpeningHours?> =
      moshi.adapter(WISResortOpeningHours::class.java, emptySet(), "resort")

  @Volatile
  private var constructorCache:
      Constructor<WISOpeningHours>? = null

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("WISOpeningHours").append(')')
    }

  public override fun fromJson(reader: JsonReader): WISOpeningHours {
    var fromValue: ZonedDateTime? = null
    var toValue: ZonedDateTime? = null
    var indicationValue: String? = null
    var descriptionValue: String? = null
    var resortValue: WISResortOpeningHours? = null
    // Bit 2 matches BusyIndication's parameter position; clearing it records that the field was
    // read, and a set bit makes the reflective constructor put in "unknown".
    var mask1 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          0 -> fromValue = fromAdapter.fromJson(reader) ?: throw Util.unexpectedNull("from",
              "HourFrom", reader)
          1 -> toValue = fromAdapter.fromJson(reader) ?: throw Util.unexpectedNull("to", "HourTo",
              reader)
          2 -> {
            indicationValue = indicationAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("indication", "BusyIndication", reader)
            mask1 = mask1 and 0xfffffffb.toInt()
          }
          // Description and Resort accept a JSON null and stay null when absent, so they need no
          // mask bit and no missing-property check.
          3 -> descriptionValue = descriptionAdapter.fromJson(reader)
          4 -> resortValue = resortAdapter.fromJson(reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // The mask equals 0xfffffffb only when BusyIndication was read, so indicationValue is non-null
    // and the cast succeeds; with only {"HourFrom":…,"HourTo":…} the mask stays -1, and the else
    // branch gives indication = "unknown".
    if (mask1 == 0xfffffffb.toInt()) {
      return WISOpeningHours(
          from = fromValue ?: throw Util.missingProperty("from", "HourFrom", reader),
          to = toValue ?: throw Util.missingProperty("to", "HourTo", reader),
          indication = indicationValue as String,
          description = descriptionValue,
          resort = resortValue
      )
    } else {
      // The parameter list here is the five fields, then the Int mask, then the marker type; it
      // must stay in step with the data class's constructor, or the lookup fails.
      val localConstructor = constructorCache ?:
          WISOpeningHours::class.java.getDeclaredConstructor(ZonedDateTime::class.java,
              ZonedDateTime::class.java, String::class.java, String::class.java,
              WISResortOpeningHours::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { constructorCache = it }
      // indicationValue may be null here, because the set mask bit makes the constructor ignore
      // it.
      return localConstructor.newInstance(
          fromValue ?: throw Util.missingProperty("from", "HourFrom", reader),
          toValue ?: throw Util.missingProperty("to", "HourTo", reader),
          indicationValue,
          descriptionValue,
          resortValue,
          mask1,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: WISOpeningHours?) {
    // A null value is rejected; callers that need to write null must wrap this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("HourFrom")
    fromAdapter.toJson(writer, value.from)
    writer.name("HourTo")
    fromAdapter.toJson(writer, value.to)
    writer.name("BusyIndication")
    indicationAdapter.toJson(writer, value.indication)
    writer.name("Description")
    descriptionAdapter.toJson(writer, value.description)
    writer.name("Resort")
    resortAdapter.toJson(writer, value.resort)
    writer.endObject()
  }
}
