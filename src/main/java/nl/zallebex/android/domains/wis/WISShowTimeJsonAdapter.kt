/*
 * Converts WISShowTime to and from JSON with StartDateTime, EndDateTime, State and Title keys. Of
 * the four parameters only state has a default, so fromJson tracks just that key in a bitmask and
 * picks either the primary constructor or a reflectively found defaults constructor. Only the
 * start time is required: a missing or null StartDateTime throws.
 */
package nl.zallebex.android.domains.wis

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime
import localization.LocalizedString

class WISShowTimeJsonAdapter(moshi: Moshi) : JsonAdapter<WISShowTime>() {
  private val options: JsonReader.Options = JsonReader.Options.of("StartDateTime",
      "EndDateTime", "State", "Title")

  private val startDateAdapter: JsonAdapter<ZonedDateTime> =
      moshi.adapter(ZonedDateTime::class.java, emptySet(), "startDate")

  private val endDateAdapter: JsonAdapter<ZonedDateTime?> =
      moshi.adapter(ZonedDateTime::class.java, emptySet(), "endDate")

  private val stateAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "state")

  private val localizedTitleAdapter: JsonAdapter<LocalizedString?> =
      moshi.adapter(LocalizedString::class.java, emptySet(), "localizedTitle")

  /**
   * Filled on the first read that lacks State and reused afterwards.
   */
  @Volatile
  private var constructorCache: Constructor<WISShowTime>? = null

  override fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(").append("WISShowTime").append(')') }

  override fun fromJson(reader: JsonReader): WISShowTime {
    var startDate: ZonedDateTime? = null
    var endDate: ZonedDateTime? = null
    var state: String? = null
    var localizedTitle: LocalizedString? = null
    // A cleared bit marks a parameter with a default value that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          startDate = startDateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDate",
              "StartDateTime", reader)
        }
        1 -> {
          // No null check: a missing or null EndDateTime leaves endDate null, and since it
          // declares no default it needs no mask bit.
          endDate = endDateAdapter.fromJson(reader)
        }
        2 -> {
          state = stateAdapter.fromJson(reader)
          // -5 is the bitwise inverse of 4, clearing bit 2, the position of state among the
          // constructor parameters.
          mask0 = mask0 and -5
        }
        3 -> {
          localizedTitle = localizedTitleAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // mask0 equals -5 exactly when State appeared, even as null, so the primary constructor can
    // take state as read. Without a State key mask0 stays -1, bit 2 remains set and the defaults
    // constructor applies the declared default for state.
    if (mask0 == -5) {

      return WISShowTime(
          startDate = startDate ?: throw Util.missingProperty("startDate", "StartDateTime", reader),
          endDate = endDate,
          state = state,
          localizedTitle = localizedTitle
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorCache ?: WISShowTime::class.java.getDeclaredConstructor(
              ZonedDateTime::class.java,
              ZonedDateTime::class.java,
              String::class.java,
              LocalizedString::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
      // The trailing null fills the default-constructor marker slot; mask0 tells the constructor
      // which defaults to apply.
      return localConstructor.newInstance(
          startDate ?: throw Util.missingProperty("startDate", "StartDateTime", reader),
          endDate,
          state,
          localizedTitle,
          mask0,
          null
      )
    }
  }

  /**
   * Writes the four keys in a fixed order; a null value_ must be handled by wrapping this adapter
   * with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: WISShowTime?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("StartDateTime")
    startDateAdapter.toJson(writer, value_.startDate)
    writer.name("EndDateTime")
    endDateAdapter.toJson(writer, value_.endDate)
    writer.name("State")
    stateAdapter.toJson(writer, value_.state)
    writer.name("Title")
    localizedTitleAdapter.toJson(writer, value_.localizedTitle)
    writer.endObject()
  }
}
