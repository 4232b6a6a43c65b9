/*
 * Reads and writes MelriRaResponse as a JSON object with one required boolean field, "success",
 * through Moshi's streaming API. Field names are matched against a precomputed Options table and
 * unknown fields are skipped. A null or absent success raises an error, and toJson writes only
 * that field.
 */
package nl.zallebex.android.domains.melrira.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

public class MelriRaResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MelriRaResponse>() {
  private val options: Options = Options.of("success")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  public override fun fromJson(reader: JsonReader): MelriRaResponse {
    var success: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit {"success":null} throws right here, while a missing key throws later at
        // construction; e.g. {"success":true,"msg":"x"} yields success true.
        0 -> success = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("success", "success",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If success appears twice, the last value wins, because each match overwrites the local.
    return MelriRaResponse(
        success = success ?: throw missingProperty("success", "success", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MelriRaResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.endObject()
  }

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("MelriRaResponse").append(')')
    }
}
