/*
 * Converts HitWrapper to and from JSON objects with the keys id and fields, handing each value to
 * an adapter looked up from the given Moshi. Reading gathers values into nullable locals and
 * builds the HitWrapper only after the object closes.
 */
package nl.zallebex.android.domains.poi.datasource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import nl.zallebex.android.domains.poi.PointOfInterest

public class HitWrapperJsonAdapter(moshi: Moshi) : JsonAdapter<HitWrapper>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "fields")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  private val pointOfInterestAdapter: JsonAdapter<PointOfInterest> =
      moshi.adapter<PointOfInterest>(PointOfInterest::class.java, emptySet(), "fields")

  override fun toJson(writer: JsonWriter, value: HitWrapper?): Unit {
    writePublicResponseHit(writer, value)
  }

  override fun fromJson(reader: JsonReader): HitWrapper {
    var id: String? = null
    var fields: PointOfInterest? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options (0 for id, 1 for fields) or -1 for any other
      // key; a repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
        "id", reader)
        1 -> fields = pointOfInterestAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fields", "fields", reader)
        -1 -> {
          // Unknown keys are skipped along with their whole value, so extra fields in the response
          // are ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared fails here with missingProperty, whereas an explicit JSON null
    // already failed with unexpectedNull.
    return HitWrapper(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        fields = fields ?: throw Util.missingProperty("fields", "fields", reader)
    )
  }

  public fun writePublicResponseHit(writer: JsonWriter, value_: HitWrapper?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("fields")
    pointOfInterestAdapter.toJson(writer, value_.fields)
    writer.endObject()
  }

  /**
   * The capacity 32 is the exact length of GeneratedJsonAdapter(HitWrapper): 21 + 10 + 1.
   */
  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("HitWrapper").append(')') }
}
