/*
 * Converts Location to and from JSON with Moshi. Both properties are nullable strings, so one
 * string adapter serves both, and fromJson never raises an error for a missing or null value. An
 * absent key simply leaves its field null.
 */
package nl.zallebex.android.domains.mobileorder.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class LocationJsonAdapter(moshi: Moshi) : JsonAdapter<Location>() {
  private val options: JsonReader.Options = JsonReader.Options.of("location", "subLocation")

  /**
   * This one adapter is shared by location and subLocation. It accepts and returns null, as both
   * fields allow.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "location")

  /**
   * 30 is the exact result length: 21 for "GeneratedJsonAdapter(", 8 for "Location" and 1 for ")".
   */
  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Location").append(')') }

  /**
   * A null field is written as an explicit JSON null under its name, so both keys always appear in
   * the output.
   */
  public override fun toJson(writer: JsonWriter, value_: Location?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("location")
    stringAdapter.toJson(writer, value_.location)
    writer.name("subLocation")
    stringAdapter.toJson(writer, value_.subLocation)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): Location {
    var location: String? = null
    var subLocation: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null and a missing key give the same result here: the field stays null.
        0 -> location = stringAdapter.fromJson(reader)
        1 -> subLocation = stringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return Location(
        location = location,
        subLocation = subLocation
        )
  }
}
