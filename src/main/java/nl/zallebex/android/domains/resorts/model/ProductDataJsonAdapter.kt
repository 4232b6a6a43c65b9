/*
 * Converts ProductData to and from a JSON object with the string keys code and title. Reading runs
 * a key lookup loop, writing emits both keys in a fixed order, and one String adapter serves both
 * fields in both directions.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ProductDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductData>() {
  public override fun toJson(writer: JsonWriter, value_: ProductData?): Unit {
    this.writeProduct(writer, value_)
  }

  public override fun fromJson(reader: JsonReader): ProductData {
    reader.beginObject()
    var code: String? = null
    var title: String? = null
    while (reader.hasNext()) {
      // Index 0 is code and 1 is title, matching the order in options, while -1 marks any other
      // key; a key seen twice keeps its last value.
      when (reader.selectName(this.options)) {
        0 -> code =  this.stringAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("code", "code", reader)
        1 -> title =  this.stringAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("title", "title", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys are required: a missing one throws missingProperty here, while an explicit null
    // has already failed above with unexpectedNull.
    return ProductData(
      code = code ?: throw Util.missingProperty("code", "code", reader),
      title = title ?: throw Util.missingProperty("title", "title", reader)
    )
  }

  public fun writeProduct(writer: JsonWriter, value_: ProductData?): Unit {
    if (value_ == null) {
      throw NullPointerException(
          """value_ was null! Wrap in .nullSafe() to write nullable values.""")
    }
    writer.beginObject()
    writer.name("code")
    this.stringAdapter.toJson(writer, value_.code)
    writer.name("title")
    this.stringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }

  /**
   * 33 is 21 characters for the prefix, 11 for ProductData and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(
      33/* length */) {
    append("GeneratedJsonAdapter(")
    append("ProductData")
    append(')')
  }

  private val options: JsonReader.Options = JsonReader.Options.of("code", "title")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")
}
