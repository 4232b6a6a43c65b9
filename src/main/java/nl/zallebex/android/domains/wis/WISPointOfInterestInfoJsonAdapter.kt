/*
 * Converts WISPointOfInterestInfo to and from a JSON object with eleven capitalized keys, handing
 * each value to a child adapter taken once from the Moshi instance. fromJson gathers values into
 * locals and records in a bitmask which defaulted parameters appeared. It then calls either the
 * primary constructor, when all of them appeared, or a reflectively found defaults constructor
 * that fills in the rest. The options list, the when indexes and the mask bits must stay aligned
 * with the constructor's parameter order.
 */
package nl.zallebex.android.domains.wis

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WISPointOfInterestInfoJsonAdapter(moshi: Moshi) : JsonAdapter<WISPointOfInterestInfo>() {
  /**
   * selectName returns the position in this list, so reordering these names changes which when
   * branch handles each key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id", "Type", "State",
      "OpeningTimes", "ShowTimes", "PastShowTimes", "IsTheaterShow", "WaitingTime",
      "CrowdednessIndication", "DrataLio", "BusyIndication")

  /**
   * Shared by Id, Type and State; those three are non-null, so a JSON null for any of them throws
   * unexpectedNull.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val openingHoursAdapter: JsonAdapter<List<WISOpeningHours>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WISOpeningHours::class.java),
      emptySet(), "openingHours")

  /**
   * Reads both ShowTimes and PastShowTimes; unlike OpeningTimes, a null list here is kept rather
   * than rejected.
   */
  private val showTimesAdapter: JsonAdapter<List<WISShowTime>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WISShowTime::class.java),
      emptySet(), "showTimes")

  private val isTheaterShowAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isTheaterShow")

  private val waitingTimeAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "waitingTime")

  /**
   * Also reads and writes BusyIndication.
   */
  private val crowdednessIndicationAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "crowdednessIndication")

  private val drataLioAdapter: JsonAdapter<WISDrataLioInfo?> =
      moshi.adapter(WISDrataLioInfo::class.java, emptySet(), "drataLio")

  /**
   * Holds the defaults constructor after its first lookup; concurrent first calls may each look it
   * up, and whichever stores last is kept.
   */
  @Volatile
  private var constructorCache: Constructor<WISPointOfInterestInfo>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("WISPointOfInterestInfo").append(')') }

  override fun fromJson(reader: JsonReader): WISPointOfInterestInfo {
    reader.beginObject()

    var id: String? = null
    var type: String? = null
    var state: String? = null
    var openingHours: List<WISOpeningHours>? = null
    var showTimes: List<WISShowTime>? = null
    var pastShowTimes: List<WISShowTime>? = null
    // false is only a placeholder for the defaults constructor; when IsTheaterShow is absent its
    // mask bit stays set, and that constructor uses the declared default instead.
    var isTheaterShow: Boolean? = false
    var waitingTime: Int? = null
    var crowdednessIndication: String? = null
    var drataLio: WISDrataLioInfo? = null
    var busyIndication: String? = null

    // A cleared bit marks a parameter with a default value that was present in the JSON.
    var mask0 = -1

    // Keys may come in any order; a repeated key overwrites the value read earlier.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
        }
        1 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "Type",
              reader)
        }
        2 -> {
          state = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "State",
              reader)
        }
        3 -> {
          openingHours = openingHoursAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("openingHours", "OpeningTimes", reader)
          // Bits 3 to 10 stand for the eight parameters after id, type and status, one per key:
          // 0x8 here for OpeningTimes, up to 0x400 for BusyIndication.
          mask0 = mask0 and 0x0000000008.inv()
        }
        4 -> {
          showTimes = showTimesAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000000010.inv()
        }
        5 -> {
          pastShowTimes = showTimesAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000000020.inv()
        }
        6 -> {
          isTheaterShow = isTheaterShowAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isTheaterShow", "IsTheaterShow", reader)
          mask0 = mask0 and 0x0000000040.inv()
        }
        7 -> {
          waitingTime = waitingTimeAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000000080.inv()
        }
        8 -> {
          crowdednessIndication = crowdednessIndicationAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000000100.inv()
        }
        9 -> {
          drataLio = drataLioAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000000200.inv()
        }
        10 -> {
          busyIndication = crowdednessIndicationAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000000400.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff807 is -1 with bits 3 to 10 (0x7F8) cleared, meaning every defaulted key appeared. If
    // only ShowTimes was absent, mask0 ends as 0xfffff817, bit 4 stays set and the else branch
    // runs.
    if (mask0 == 0xfffff807.toInt()) {

      return WISPointOfInterestInfo(
        id = id ?: throw Util.missingProperty("id", "Id", reader),
        type = type ?: throw Util.missingProperty("type", "Type", reader),
        status = state ?: throw Util.missingProperty("status", "State", reader),
        openingHours = openingHours as List<WISOpeningHours>,
        showTimes = showTimes,
        pastShowTimes = pastShowTimes,
        isTheaterShow = isTheaterShow!!,
        waitingTime = waitingTime,
        crowdednessIndication = crowdednessIndication,
        drataLio = drataLio,
        busyIndication = busyIndication
      )
    } else {
      // The signature looked up is the eleven properties, then an int mask and the
      // default-constructor marker, matching the arguments passed below.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorCache ?: WISPointOfInterestInfo::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          List::class.java,
          List::class.java,
          List::class.java,
          Boolean::class.javaPrimitiveType,
          Int::class.javaObjectType,
          String::class.java,
          WISDrataLioInfo::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorCache = it }
      // id, type and status are checked for absence first because they have no defaults; set mask
      // bits make the constructor ignore the placeholders passed for absent keys.
      return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "Id", reader),
        type ?: throw Util.missingProperty("type", "Type", reader),
        state ?: throw Util.missingProperty("status", "State", reader),
        openingHours,
        showTimes,
        pastShowTimes,
        isTheaterShow,
        waitingTime,
        crowdednessIndication,
        drataLio,
        busyIndication,
        mask0,
        null
      )
    }
  }

  /**
   * Writes all eleven names in a fixed order, whatever order they were read in; a null value_
   * itself is rejected.
   */
  override fun toJson(writer: JsonWriter, value_: WISPointOfInterestInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("Type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("State")
    stringAdapter.toJson(writer, value_.status)
    writer.name("OpeningTimes")
    openingHoursAdapter.toJson(writer, value_.openingHours)
    writer.name("ShowTimes")
    showTimesAdapter.toJson(writer, value_.showTimes)
    writer.name("PastShowTimes")
    showTimesAdapter.toJson(writer, value_.pastShowTimes)
    writer.name("IsTheaterShow")
    isTheaterShowAdapter.toJson(writer, value_.isTheaterShow)
    writer.name("WaitingTime")
    waitingTimeAdapter.toJson(writer, value_.waitingTime)
    writer.name("CrowdednessIndication")
    crowdednessIndicationAdapter.toJson(writer, value_.crowdednessIndication)
    writer.name("DrataLio")
    drataLioAdapter.toJson(writer, value_.drataLio)
    writer.name("BusyIndication")
    crowdednessIndicationAdapter.toJson(writer, value_.busyIndication)
    writer.endObject()
  }
}
