/*
 * Converts a TravelGroup to and from a JSON object with three integer counts: adults, children and
 * infants. It reads the keys in any order and writes them in that fixed order. One shared integer
 * adapter handles all three fields. Both directions throw rather than produce a partial object.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class TravelGroupJsonAdapter(moshi: Moshi) : JsonAdapter<TravelGroup>() {
  /**
   * Position in this list is the index selectName returns, so 0 to 2 must match the when branches
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adults",
      "children",
      "infants")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "adults")

  /**
   * Capacity 33 is the exact length of the result: 21 prefix characters, 11 for the class name and
   * the closing bracket.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("TravelGroup").append(')') }

  override fun fromJson(reader: JsonReader): TravelGroup {
    var adults: Int? = null
    var children: Int? = null
    var infants: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key is seen twice, the later value replaces the earlier one. An explicit JSON null
      // throws at once, while an absent key is only detected after endObject.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          adults = intAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("adults", "adults", reader)
        }
        1 -> {
          children = intAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("children", "children", reader)
        }
        2 -> {
          infants = intAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("infants", "infants", reader)
        }
      }
    }
    reader.endObject()
    return TravelGroup(
        adults = adults ?: throw Util.missingProperty("adults", "adults", reader),
        children = children ?: throw Util.missingProperty("children", "children", reader),
        infants = infants ?: throw Util.missingProperty("infants", "infants", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TravelGroup?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adults")
    intAdapter.toJson(writer, value_.adults)
    writer.name("children")
    intAdapter.toJson(writer, value_.children)
    writer.name("infants")
    intAdapter.toJson(writer, value_.infants)
    writer.endObject()
  }
}
