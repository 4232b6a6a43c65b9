/*
 * Reads and writes WISResortOpeningHours as a JSON object with HourFrom and HourTo, both handled
 * by one ZonedDateTime adapter taken from the Moshi instance. Neither field has a default, so
 * reading needs no mask or reflective constructor. Unknown names are skipped, a JSON null throws
 * at once, and a missing key throws only after the object is closed.
 */
package nl.zallebex.android.domains.wis

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime

class WISResortOpeningHoursJsonAdapter(moshi: Moshi) : JsonAdapter<WISResortOpeningHours>() {
  private val options: JsonReader.Options = JsonReader.Options.of("HourFrom", "HourTo")

  private val zonedDateTimeAdapter: JsonAdapter<ZonedDateTime> =
      moshi.adapter(ZonedDateTime::class.java, emptySet(), "from")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("WISResortOpeningHours").append(')') }

  override fun fromJson(reader: JsonReader): WISResortOpeningHours {
    var hourFrom: ZonedDateTime? = null
    var hourTo: ZonedDateTime? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          hourFrom = zonedDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("from",
              "HourFrom", reader)
        }
        1 -> {
          hourTo = zonedDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("to", "HourTo", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is only checked here, after endObject, so a repeated key simply keeps the last value
    // read.
    return WISResortOpeningHours(
        from = hourFrom ?: throw Util.missingProperty("from", "HourFrom", reader),
        to = hourTo ?: throw Util.missingProperty("to", "HourTo", reader)
    )
  }

  /**
   * Writes both names in a fixed order; a null value must be handled by wrapping this adapter with
   * nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: WISResortOpeningHours?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("HourFrom")
    zonedDateTimeAdapter.toJson(writer, value_.from)
    writer.name("HourTo")
    zonedDateTimeAdapter.toJson(writer, value_.to)
    writer.endObject()
  }
}
