/*
 * Converts Payment to and from JSON with Moshi. paymentMethod and transactionId share one string
 * adapter, amount uses the primitive double adapter, and comment uses a nullable string adapter.
 * fromJson accepts names in any order and skips unknown ones. It rejects a null for the three
 * required fields as soon as it is read, and rejects their absence after endObject. comment alone
 * may be null or missing.
 */
package nl.zallebex.android.domains.mobileorder.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PaymentJsonAdapter(moshi: Moshi) : JsonAdapter<Payment>() {
  private val options: JsonReader.Options = JsonReader.Options.of("paymentMethod", "amount",
      "transactionId", "comment")

  /**
   * This adapter also reads and writes transactionId, since both fields are non-null strings.
   */
  private val paymentMethodAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "paymentMethod")

  /**
   * The primitive double adapter cannot produce null, so a JSON null for amount fails while it is
   * being read.
   */
  private val amountAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "amount")

  /**
   * The String? type lets comment carry null in both directions.
   */
  private val commentAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "comment")

  /**
   * 29 is the exact result length: 21 for "GeneratedJsonAdapter(", 7 for "Payment" and 1 for ")".
   */
  public override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Payment").append(')') }

  /**
   * A null Payment must go through nullSafe(). A null comment is written as an explicit JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: Payment?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("paymentMethod")
    paymentMethodAdapter.toJson(writer, value_.paymentMethod)
    writer.name("amount")
    amountAdapter.toJson(writer, value_.amount)
    writer.name("transactionId")
    paymentMethodAdapter.toJson(writer, value_.transactionId)
    writer.name("comment")
    commentAdapter.toJson(writer, value_.comment)
    writer.endObject()
  }

  /**
   * Locals start null to mark keys not yet seen. A later duplicate key replaces an earlier value.
   */
  public override fun fromJson(reader: JsonReader): Payment {
    var paymentMethod: String? = null
    var amount: Double? = null
    var transactionId: String? = null
    var comment: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the name and then its whole value, nested objects included, leaves the reader
          // on the next key.
          reader.skipValue()
        }
        0 -> {
          paymentMethod = paymentMethodAdapter.fromJson(reader)
          if (paymentMethod == null) {
            throw Util.unexpectedNull("paymentMethod", "paymentMethod", reader)
          }
        }
        1 -> {
          amount = amountAdapter.fromJson(reader)
          if (amount == null) {
            throw Util.unexpectedNull("amount", "amount", reader)
          }
        }
        2 -> {
          transactionId = paymentMethodAdapter.fromJson(reader)
          if (transactionId == null) {
            throw Util.unexpectedNull("transactionId", "transactionId", reader)
          }
        }
        // comment is not checked, so a missing key and an explicit null both leave it null.
        3 -> comment = commentAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Only the three required fields are checked here, after the whole object has been read, so
    // their order in the JSON does not matter.
    if (paymentMethod == null) {
      throw Util.missingProperty("paymentMethod", "paymentMethod", reader)
    }
    if (amount == null) {
      throw Util.missingProperty("amount", "amount", reader)
    }
    if (transactionId == null) {
      throw Util.missingProperty("transactionId", "transactionId", reader)
    }
    return Payment(
        paymentMethod = paymentMethod,
        amount = amount,
        transactionId = transactionId,
        comment = comment
        )
  }
}
