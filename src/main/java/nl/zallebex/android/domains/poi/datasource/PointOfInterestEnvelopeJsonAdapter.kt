/*
 * Reads and writes PointOfInterestEnvelope as an object whose single key hits holds a Hits value.
 * One call therefore parses the whole chain of envelope, Hits, list of HitWrapper and
 * PointOfInterest. Any other top-level key is skipped.
 */
package nl.zallebex.android.domains.poi.datasource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PointOfInterestEnvelopeJsonAdapter(moshi: Moshi) :
    JsonAdapter<PointOfInterestEnvelope>() {
  private val options: JsonReader.Options = JsonReader.Options.of("hits")

  private val hitsAdapter: JsonAdapter<Hits> = moshi.adapter<Hits>(Hits::class.java, emptySet(),
      "hits")

  public override fun toJson(writer: JsonWriter, value: PointOfInterestEnvelope?) {
    writePointOfInterestEnvelope(writer, value)
  }

  public override fun fromJson(reader: JsonReader): PointOfInterestEnvelope {
    var hits: Hits? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null hits value throws unexpectedNull at once, while an absent hits key is caught
        // after endObject by missingProperty.
        0 -> hits = hitsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hits", "hits",
            reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PointOfInterestEnvelope(
        hits = hits ?: throw Util.missingProperty("hits", "hits", reader)
    )
  }

  public fun writePointOfInterestEnvelope(writer: JsonWriter, value_: PointOfInterestEnvelope?) {
    // Non-null input is required here; wrapping this adapter with nullSafe() writes a JSON null
    // instead of throwing.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hits")
    hitsAdapter.toJson(writer, value_.hits)
    writer.endObject()
  }

  /**
   * 45 is 21 for GeneratedJsonAdapter( plus 23 for PointOfInterestEnvelope plus 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("PointOfInterestEnvelope").append(')') }
}
