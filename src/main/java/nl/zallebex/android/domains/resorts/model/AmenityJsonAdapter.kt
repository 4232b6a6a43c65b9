/*
 * Converts between an Amenity and a JSON object with three string fields, in both directions.
 * fromJson reads the object key by key, matching each name against the options table, whose order
 * fixes the indices 0 to 2 used in the when. It builds the Amenity only after endObject, once
 * every field has been checked. toJson writes the same three names in a fixed order through the
 * one shared string adapter.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class AmenityJsonAdapter(moshi: Moshi) : JsonAdapter<Amenity>() {
  /**
   * The index order here must match the when branches in fromJson: "title" is 0, "description" 1
   * and "iconClass" 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "description", "iconClass")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "title")

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Amenity").append(')') }

  override fun fromJson(reader: JsonReader): Amenity {
    var title: String? = null
    var description: String? = null
    var iconClass: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not listed in options, and a repeated key overwrites the
      // earlier value.
      when (reader.selectName(options)) {
        // An explicit JSON null for any of the three fields throws at once rather than being
        // stored.
        0 -> title = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("title", "title", reader)
        1 -> description = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("description", "description", reader)
        2 -> iconClass = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("iconClass", "iconClass", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key missing from the object leaves its local null, so the matching missingProperty throws
    // here, after the whole object has been read.
    return Amenity(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        description = description ?: throw Util.missingProperty("description", "description", reader),
        iconClass = iconClass ?: throw Util.missingProperty("iconClass", "iconClass", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Amenity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("iconClass")
    stringAdapter.toJson(writer, value_.iconClass)
    writer.endObject()
  }
}
