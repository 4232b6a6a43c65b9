/*
 * Reads and writes LocationReport as six text fields, handled by index through a shared name
 * table, plus one nested coordinates object handled by Moshi's Coordinates adapter. fromJson fills
 * a string array by option index and then builds the report. toJson walks the same table, so the
 * table's order must match both the text(n) mapping and the list in toJson.
 */
package report

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LocationReportJsonAdapter(moshi: Moshi) : JsonAdapter<LocationReport>() {
  /** The text fields in the constructor's order; "coordinates" is option 6. */
  private val names = arrayOf("id", "pctId", "occurredAt", "status", "startedQueueingAt", "estimatedBoardingTime")
  /**
   * Spreading the table first makes each text's option index equal to its slot in texts.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(*names, "coordinates")
  private val coordinatesAdapter: JsonAdapter<Coordinates> = moshi.adapter(Coordinates::class.java)

  override fun fromJson(reader: JsonReader): LocationReport {
    val texts = arrayOfNulls<String>(names.size)
    var coordinates: Coordinates? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (val index = reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // This branch is checked before else, so option 6 never reaches texts, which has only six
        // slots.
        names.size -> coordinates = coordinatesAdapter.fromJson(reader)
        else -> texts[index] = reader.nextString()
      }
    }
    reader.endObject()
    // Throws for a missing text. For example, text(3) with no status key reports status as
    // missing.
    fun text(index: Int) = texts[index] ?: throw Util.missingProperty(names[index], names[index], reader)
    return LocationReport(
        id = text(0),
        pctId = text(1),
        coordinates = coordinates ?: throw Util.missingProperty("coordinates", "coordinates", reader),
        occurredAt = text(2),
        status = text(3),
        startedQueueingAt = text(4),
        estimatedBoardingTime = text(5)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LocationReport?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    listOf(value_.id, value_.pctId, value_.occurredAt, value_.status, value_.startedQueueingAt, value_.estimatedBoardingTime)
        .forEachIndexed { index, text -> writer.name(names[index]).value(text) }
    writer.name("coordinates")
    coordinatesAdapter.toJson(writer, value_.coordinates)
    writer.endObject()
  }
}
