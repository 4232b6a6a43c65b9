/*
 * Reads and writes MelriRaData as a JSON object with one required string field, "beaconId", using
 * Moshi's streaming reader and writer. fromJson matches field names against a precomputed Options
 * table and skips unknown fields. It fails if beaconId is null or absent. toJson writes just that
 * one field.
 */
package nl.zallebex.android.domains.melrira.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

/**
 * Adapter for serializing and deserializing [MelriRaData] from JSON.
 */
public class MelriRaDataJsonAdapter(moshi: Moshi) : JsonAdapter<MelriRaData>() {
  private val options: Options = Options.of("beaconId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "beaconId")

  public override fun fromJson(reader: JsonReader): MelriRaData {
    var beaconId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for "beaconId" and -1 for any other name, which is then skipped with
      // its value; e.g. {"beaconId":"b1","x":2} yields beaconId "b1".
      when (reader.selectName(options)) {
        0 -> beaconId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("beaconId",
            "beaconId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated beaconId key keeps the last value; an object without the key throws here, after
    // the whole object has been consumed.
    return MelriRaData(
        beaconId = beaconId ?: throw missingProperty("beaconId", "beaconId", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MelriRaData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("beaconId")
    stringAdapter.toJson(writer, value_.beaconId)
    writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("MelriRaData").append(')')
    }
}
