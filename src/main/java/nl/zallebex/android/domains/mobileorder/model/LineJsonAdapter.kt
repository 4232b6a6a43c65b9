/*
 * Converts Line to and from JSON with Moshi by handing each of the four properties to its own
 * child adapter, all created once from the Moshi instance passed to the constructor. toJson always
 * writes all four names in a fixed order. fromJson gathers values in any order, skips unknown
 * names, and checks for missing values only after the object is closed. A property that is present
 * but null fails at once, and one that never appears fails after endObject, so a returned Line
 * always has every field set.
 */
package nl.zallebex.android.domains.mobileorder.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class LineJsonAdapter(moshi: Moshi) : JsonAdapter<Line>() {
  /**
   * The position of each name here is the index that selectName returns, so the when branches 0 to
   * 3 in fromJson must keep this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("product", "quantity",
      "total", "options")

  private val productAdapter: JsonAdapter<Product> = moshi.adapter(Product::class.java, emptySet(),
      "product")

  /**
   * Int::class.javaPrimitiveType asks Moshi for the primitive int adapter, which has no null value
   * to return, so a JSON null for quantity fails inside this adapter before the explicit null
   * check.
   */
  private val quantityAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "quantity")

  private val totalAdapter: JsonAdapter<Total> = moshi.adapter(Total::class.java, emptySet(), "total")

  private val optionsAdapter: JsonAdapter<List<Option>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Option::class.java), emptySet(), "options")

  /**
   * The capacity of 26 is the exact length of the result: "GeneratedJsonAdapter(" has 21
   * characters, "Line" adds 4 and ")" adds 1.
   */
  public override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Line").append(')') }

  /**
   * A null Line cannot be written directly, so callers that allow null must wrap this adapter with
   * nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: Line?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("product")
    productAdapter.toJson(writer, value_.product)
    writer.name("quantity")
    quantityAdapter.toJson(writer, value_.quantity)
    writer.name("total")
    totalAdapter.toJson(writer, value_.total)
    writer.name("options")
    optionsAdapter.toJson(writer, value_.options)
    writer.endObject()
  }

  /**
   * Each local starts as null to mean "not seen yet". If a name repeats, the later value
   * overwrites the earlier one.
   */
  public override fun fromJson(reader: JsonReader): Line {
    var product: Product? = null
    var quantity: Int? = null
    var total: Total? = null
    var options_: List<Option>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader aligned on the next name, so
          // extra server fields do not break parsing.
          reader.skipValue()
        }
        0 -> {
          product = productAdapter.fromJson(reader)
          // This null check catches an explicit JSON null, which is reported as an unexpected null
          // rather than a missing property.
          if (product == null) {
            throw Util.unexpectedNull("product", "product", reader)
          }
        }
        1 -> {
          quantity = quantityAdapter.fromJson(reader)
          if (quantity == null) {
            throw Util.unexpectedNull("quantity", "quantity", reader)
          }
        }
        2 -> {
          total = totalAdapter.fromJson(reader)
          if (total == null) {
            throw Util.unexpectedNull("total", "total", reader)
          }
        }
        3 -> {
          options_ = optionsAdapter.fromJson(reader)
          if (options_ == null) {
            throw Util.unexpectedNull("options_", "options", reader)
          }
        }
      }
    }
    reader.endObject()
    // These checks run after endObject, when every name in the object has been seen, so a null
    // here can only mean the key was absent.
    if (product == null) {
      throw Util.missingProperty("product", "product", reader)
    }
    if (quantity == null) {
      throw Util.missingProperty("quantity", "quantity", reader)
    }
    if (total == null) {
      throw Util.missingProperty("total", "total", reader)
    }
    if (options_ == null) {
      throw Util.missingProperty("options_", "options", reader)
    }
    return Line(
        product = product,
        quantity = quantity,
        total = total,
        options = options_
        )
  }
}
