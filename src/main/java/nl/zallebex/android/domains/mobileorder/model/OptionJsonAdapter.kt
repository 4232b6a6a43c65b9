/*
 * Converts Option to and from JSON with Moshi using one child adapter per property type, built
 * once in the constructor. toJson writes all six properties in a fixed order. fromJson reads names
 * in any order and skips unknown ones. Within that loop, every property except price rejects an
 * explicit null at once. Once the object is closed, the same five are checked for absence. price
 * is the only property that may be null or missing, and either case leaves it null. The Option
 * that is returned comes from the values collected here.
 */
package nl.zallebex.android.domains.mobileorder.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class OptionJsonAdapter(moshi: Moshi) : JsonAdapter<Option>() {
  /**
   * The order of these names gives the selectName indices 0 to 5 that the when branches in
   * fromJson rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("itemId", "price", "soldOut",
      "limitedSupply", "details", "steps")

  private val itemIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "itemId")

  /**
   * javaObjectType selects the boxed Double adapter, so a JSON null can be read and written for
   * price.
   */
  private val priceAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "price")

  /**
   * soldOut and limitedSupply share this one adapter. The "soldOut" argument only labels the
   * adapter request and does not tie it to one field.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "soldOut")

  private val detailsAdapter: JsonAdapter<ProductDetails> = moshi.adapter(ProductDetails::class.java,
      emptySet(), "details")

  private val stepsAdapter: JsonAdapter<List<Step>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Step::class.java), emptySet(), "steps")

  /**
   * 28 is the exact result length: 21 for "GeneratedJsonAdapter(", 6 for "Option" and 1 for ")".
   */
  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Option").append(')') }

  /**
   * Writing a null Option needs the nullSafe() wrapper. A null price is still written as an
   * explicit JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: Option?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("itemId")
    itemIdAdapter.toJson(writer, value_.itemId)
    writer.name("price")
    priceAdapter.toJson(writer, value_.price)
    writer.name("soldOut")
    booleanAdapter.toJson(writer, value_.soldOut)
    writer.name("limitedSupply")
    booleanAdapter.toJson(writer, value_.limitedSupply)
    writer.name("details")
    detailsAdapter.toJson(writer, value_.details)
    writer.name("steps")
    stepsAdapter.toJson(writer, value_.steps)
    writer.endObject()
  }

  /**
   * All locals start null to mean "not read yet". A repeated name keeps its last value.
   */
  public override fun fromJson(reader: JsonReader): Option {
    var itemId: String? = null
    var price: Double? = null
    var soldOut: Boolean? = null
    var limitedSupply: Boolean? = null
    var details: ProductDetails? = null
    var steps: List<Step>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          itemId = itemIdAdapter.fromJson(reader)
          if (itemId == null) {
            throw Util.unexpectedNull("itemId", "itemId", reader)
          }
        }
        // price has no null check, so {"price": null} and a missing price both give a null price.
        1 -> price = priceAdapter.fromJson(reader)
        2 -> {
          soldOut = booleanAdapter.fromJson(reader)
          if (soldOut == null) {
            throw Util.unexpectedNull("soldOut", "soldOut", reader)
          }
        }
        3 -> {
          limitedSupply = booleanAdapter.fromJson(reader)
          if (limitedSupply == null) {
            throw Util.unexpectedNull("limitedSupply", "limitedSupply", reader)
          }
        }
        4 -> {
          details = detailsAdapter.fromJson(reader)
          if (details == null) {
            throw Util.unexpectedNull("details", "details", reader)
          }
        }
        5 -> {
          steps = stepsAdapter.fromJson(reader)
          if (steps == null) {
            throw Util.unexpectedNull("steps", "steps", reader)
          }
        }
      }
    }
    reader.endObject()
    // These absence checks run only after endObject, once every key has been seen. For example, an
    // object lacking "steps" passes the loop and fails here with a missing-property error for
    // steps.
    if (itemId == null) {
      throw Util.missingProperty("itemId", "itemId", reader)
    }
    if (soldOut == null) {
      throw Util.missingProperty("soldOut", "soldOut", reader)
    }
    if (limitedSupply == null) {
      throw Util.missingProperty("limitedSupply", "limitedSupply", reader)
    }
    if (details == null) {
      throw Util.missingProperty("details", "details", reader)
    }
    if (steps == null) {
      throw Util.missingProperty("steps", "steps", reader)
    }
    return Option(
        itemId = itemId,
        price = price,
        soldOut = soldOut,
        limitedSupply = limitedSupply,
        details = details,
        steps = steps
        )
  }
}
