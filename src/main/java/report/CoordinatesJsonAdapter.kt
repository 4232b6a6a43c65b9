/*
 * Reads and writes Coordinates as a JSON object with latitude and longitude numbers. The values
 * come straight from the reader rather than through other adapters, so the Moshi argument is never
 * used.
 */
package report

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CoordinatesJsonAdapter(@Suppress("UNUSED_PARAMETER") moshi: Moshi) : JsonAdapter<Coordinates>() {
  private val options: JsonReader.Options = JsonReader.Options.of("latitude", "longitude")

  override fun fromJson(reader: JsonReader): Coordinates {
    var latitude: Double? = null
    var longitude: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key keeps the last value read.
        0 -> latitude = reader.nextDouble()
        1 -> longitude = reader.nextDouble()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys are required. A missing one throws only after the whole object has been consumed.
    return Coordinates(
        latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
        longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Coordinates?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Writes latitude first and then longitude, in the same order as the options.
    writer.name("latitude").value(value_.latitude)
    writer.name("longitude").value(value_.longitude)
    writer.endObject()
  }
}
