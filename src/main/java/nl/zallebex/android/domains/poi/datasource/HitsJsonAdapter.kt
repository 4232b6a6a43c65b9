/*
 * Converts Hits to and from a JSON object with the keys found, start and hit. One Int adapter
 * serves both counts, and a List<HitWrapper> adapter handles hit by using HitWrapper's adapter for
 * each element. On read, all three keys must be present and non-null. On write, they are emitted
 * in that fixed order.
 */
package nl.zallebex.android.domains.poi.datasource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class HitsJsonAdapter(moshi: Moshi) : JsonAdapter<Hits>() {
  private val options: JsonReader.Options = JsonReader.Options.of("found", "start", "hit")

  /**
   * javaPrimitiveType gives the primitive int class, so plain JSON numbers are read; the !! holds
   * because Int always has a primitive type.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
      emptySet(), "found")

  /**
   * Types.newParameterizedType builds the List<HitWrapper> type so that Moshi supplies a list
   * adapter for that element type.
   */
  private val hitListAdapter: JsonAdapter<List<HitWrapper>> =
      moshi.adapter<List<HitWrapper>>(Types.newParameterizedType(List::class.java,
      HitWrapper::class.java), emptySet(), "hit")

  override fun toJson(writer: JsonWriter, value: Hits?) {
    writeResponseHits(writer, value)
  }

  override fun fromJson(reader: JsonReader): Hits {
    var found: Int? = null
    var start: Int? = null
    var hit: List<HitWrapper>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> found = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("found",
       "found", reader)
        1 -> start = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start",
        "start", reader)
        2 -> hit = hitListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hit", "hit",
            reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"found":2,"start":0} with no hit throws missingProperty for hit, but only
    // after the whole object has been read.
    return Hits(
        found = found ?: throw Util.missingProperty("found", "found", reader),
        start = start ?: throw Util.missingProperty("start", "start", reader), hit =
            hit ?:
            throw
            Util.missingProperty("hit", "hit", reader)
    )
  }

  public fun writeResponseHits(writer: JsonWriter, value_: Hits?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("found")
    intAdapter.toJson(writer, value_.found)
    writer.name("start")
    intAdapter.toJson(writer, value_.start)
    writer.name("hit")
    hitListAdapter.toJson(writer, value_.hit)
    writer.endObject()
  }

  /**
   * 26 is the length of GeneratedJsonAdapter(Hits): 21 + 4 + 1.
   */
  public override fun toString(): String = buildString(26) { append("GeneratedJsonAdapter(").append("Hits").append(')') }
}
