/*
 * Converts WISMaintenanceInfo to and from a JSON object with the keys AttractionId, DateFrom,
 * DateTo and OpenInWeekend. fromJson reads the object once and keeps each known field in a local
 * variable. A bit mask records whether the defaulted OpenInWeekend field was seen. After the
 * object closes, it checks the required fields and calls either the primary constructor or a
 * cached reflective constructor that fills in defaults. toJson always writes all four names in
 * that fixed order.
 */
package nl.zallebex.android.domains.wis

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime

class WISMaintenanceInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WISMaintenanceInfo>() {
  /**
   * Each name's index here matches a when branch in fromJson, from 0 for AttractionId to 3 for
   * OpenInWeekend; selectName returns -1 for any other name.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of("AttractionId",
        "DateFrom",
        "DateTo",
        "OpenInWeekend")

  private val attractionIdAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * This one ZonedDateTime adapter reads and writes both DateFrom and DateTo, so the Moshi
   * instance must supply a ZonedDateTime adapter.
   */
  private val dateToAdapter: JsonAdapter<ZonedDateTime> =
      moshi.adapter(ZonedDateTime::class.java, emptySet(), "to")

  private val openInWeekendAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "isOpenInWeekend")

  @Volatile
  private var constructorCache:
      Constructor<WISMaintenanceInfo>? = null

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("WISMaintenanceInfo").append(')')
    }

  public override fun fromJson(reader: JsonReader): WISMaintenanceInfo {
    var attractionIdValue: String? = null
    var dateFromValue: ZonedDateTime? = null
    var dateToValue: ZonedDateTime? = null
    var openInWeekendValue: Boolean? = false
    // Every bit starts set; reading OpenInWeekend clears bit 3, and a bit still set tells the
    // default-filling constructor to use that parameter's default.
    var mask1 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          // An explicit JSON null fails here through unexpectedNull, while a key that is absent is
          // only caught after endObject through missingProperty.
          0 -> attractionIdValue = attractionIdAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("id", "AttractionId",
              reader)
          1 -> dateFromValue = dateToAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("from", "DateFrom",
              reader)
          2 -> dateToValue = dateToAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("to", "DateTo",
              reader)
          3 -> {
            openInWeekendValue = openInWeekendAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("isOpenInWeekend", "OpenInWeekend", reader)
            mask1 = mask1 and 0xfffffff7.toInt()
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // The mask equals 0xfffffff7 only when OpenInWeekend was read, so every argument is known; for
    // example {"AttractionId":"a","DateFrom":…,"DateTo":…} leaves the mask at -1 and takes the
    // else branch, giving isOpenInWeekend = true.
    if (mask1 == 0xfffffff7.toInt()) {
      return WISMaintenanceInfo(
          id = attractionIdValue ?: throw Util.missingProperty("id", "AttractionId",
              reader),
          from = dateFromValue ?: throw Util.missingProperty("from", "DateFrom", reader),
          to = dateToValue ?: throw Util.missingProperty("to", "DateTo", reader),
          isOpenInWeekend = openInWeekendValue!!
      )
    } else {
      val localConstructor = constructorCache ?:
          WISMaintenanceInfo::class.java.getDeclaredConstructor(String::class.java,
              ZonedDateTime::class.java, ZonedDateTime::class.java, Boolean::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorCache = it }
      // The arguments are the four values, then the mask, then null for the marker parameter; the
      // placeholder false in openInWeekendValue is ignored because bit 3 is still set.
      return localConstructor.newInstance(
          attractionIdValue ?: throw Util.missingProperty("id", "AttractionId", reader),
          dateFromValue ?: throw Util.missingProperty("from", "DateFrom", reader),
          dateToValue ?: throw Util.missingProperty("to", "DateTo", reader),
          openInWeekendValue,
          mask1,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: WISMaintenanceInfo?) {
    // Nullable values must be written through nullSafe(), because this adapter rejects null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("AttractionId")
    attractionIdAdapter.toJson(writer, value.id)
    writer.name("DateFrom")
    dateToAdapter.toJson(writer, value.from)
    writer.name("DateTo")
    dateToAdapter.toJson(writer, value.to)
    writer.name("OpenInWeekend")
    openInWeekendAdapter.toJson(writer, value.isOpenInWeekend)
    writer.endObject()
  }
}
