/*
 * Reads and writes a DeliveryOptions as a flat JSON object of five string keys. fromJson gathers
 * each known key into a nullable local and skips unknown keys. It builds the object only once all
 * five keys are set. toJson hands off to writeOptions, which writes the keys in a fixed order.
 * Both directions share the options table and one String adapter, set up when the adapter is
 * constructed.
 */
package nl.zallebex.android.domains.resorts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class DeliveryOptionsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeliveryOptions>() {
  public override fun toJson(writer: JsonWriter, value_: DeliveryOptions?): Unit {
    this.writeOptions(writer, value_)
  }

  public override fun fromJson(reader: JsonReader): DeliveryOptions {
    reader.beginObject()
    var code: String? = null
    var type: String? = null
    var title: String? = null
    var description: String? = null
    var icon: String? = null
    while (reader.hasNext()) {
      // selectName returns the key's position in options, 0 for code through 4 for icon, or -1 for
      // any other key, so these branches must follow the order given to Options.of. A repeated key
      // overwrites the earlier value, and an explicit JSON null throws unexpectedNull.
      when (reader.selectName(this.options)) {
        0 -> code =  this.stringAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("code", "code", reader)
        1 -> type =  this.stringAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("type", "type", reader)
        2 -> title =  this.stringAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("title", "title", reader)
        3 -> description =  this.stringAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("description", "description", reader)
        4 -> icon =  this.stringAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("icon", "icon", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null and throws missingProperty for the first
    // absent field, so no field has a default.
    return DeliveryOptions(
      code = code ?: throw Util.missingProperty("code", "code", reader),
      type = type ?: throw Util.missingProperty("type", "type", reader),
      title = title ?: throw Util.missingProperty("title", "title", reader),
      description = description ?:
          throw Util.missingProperty("description", "description", reader),
      icon = icon ?: throw Util.missingProperty("icon", "icon", reader)
    )
  }

  public fun writeOptions(writer: JsonWriter, value_: DeliveryOptions?): Unit {
    if (value_ == null) {
      throw NullPointerException(
          """value_ was null! Wrap in .nullSafe() to write nullable values.""")
    }
    writer.beginObject()
    writer.name("code")
    this.stringAdapter.toJson(writer, value_.code)
    writer.name("type")
    this.stringAdapter.toJson(writer, value_.type)
    writer.name("title")
    this.stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    this.stringAdapter.toJson(writer, value_.description)
    writer.name("icon")
    this.stringAdapter.toJson(writer, value_.icon)
    writer.endObject()
  }

  /**
   * The capacity 37 is the exact result length: 21 characters for the prefix, 15 for the class
   * name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(
      37/* length */) {
    append("GeneratedJsonAdapter(")
    append("DeliveryOptions")
    append(')')
  }

  private val options: JsonReader.Options = JsonReader.Options.of("code", "type", "title",
      "description", "icon")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")
}
