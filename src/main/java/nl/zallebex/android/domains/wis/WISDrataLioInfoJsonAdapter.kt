/*
 * Reads and writes WISDrataLioInfo as a JSON object with the keys Geofences, WaitingTime and
 * State, passing each value to an adapter obtained from the given Moshi. fromJson collects the
 * fields first. It then builds the object through the primary constructor when Geofences was
 * present, and otherwise through the reflective defaults constructor. toJson writes all three keys
 * in a fixed order.
 */
package nl.zallebex.android.domains.wis

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import location.RegionCollection

class WISDrataLioInfoJsonAdapter(moshi: Moshi) : JsonAdapter<WISDrataLioInfo>() {
  /**
   * The option indices follow this order: 0 is Geofences, 1 is WaitingTime and 2 is State.
   * selectName returns -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Geofences", "WaitingTime",
      "State")

  private val geofenceAdapter: JsonAdapter<RegionCollection?> =
      moshi.adapter(RegionCollection::class.java, emptySet(), "geofence")

  private val waitingTimeAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "waitingTime")

  private val statusAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "status")

  @Volatile
  private var constructorCache: Constructor<WISDrataLioInfo>? = null

  override fun toString(): String = buildString(37) { append("GeneratedJsonAdapter(").append("WISDrataLioInfo").append(')') }

  override fun fromJson(reader: JsonReader): WISDrataLioInfo {
    var geofence: RegionCollection? = null
    var waitingTime: Int? = null
    var status: String? = null
    // Bit 0 stays set while Geofences is absent, so the defaults constructor gives an empty
    // collection; an explicit JSON null clears it and keeps null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          geofence = geofenceAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> waitingTime = waitingTimeAdapter.fromJson(reader)
        // A JSON null for State throws at once, while a missing State throws only after the whole
        // object has been read.
        2 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "State", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only bit 0 is ever cleared, so this matches exactly when Geofences was read: -1 and
    // 0xfffffffe gives 0xfffffffe, which is -2.
    if (mask0 == 0xfffffffe.toInt()) {
      return WISDrataLioInfo(
          geofence = geofence,
          waitingTime = waitingTime,
          status = status ?: throw Util.missingProperty("status", "State", reader)
      )
    }
    val localConstructor = this.constructorCache ?: WISDrataLioInfo::class.java.getDeclaredConstructor(
        RegionCollection::class.java,
        Int::class.javaObjectType,
        String::class.java,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
    return localConstructor.newInstance(
        geofence,
        waitingTime,
        status ?: throw Util.missingProperty("status", "State", reader),
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: WISDrataLioInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Geofences")
    geofenceAdapter.toJson(writer, value_.geofence)
    writer.name("WaitingTime")
    waitingTimeAdapter.toJson(writer, value_.waitingTime)
    writer.name("State")
    statusAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
