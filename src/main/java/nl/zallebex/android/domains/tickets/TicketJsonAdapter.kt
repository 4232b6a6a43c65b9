/*
 * Converts a Ticket to and from a JSON object of fourteen properties. It matches keys against one
 * precomputed options table and hands each value to an adapter chosen by its type. fromJson
 * collects values in local nullable variables and builds the Ticket only after the object closes.
 * It throws for any required property that is absent or explicitly null, while the first scan time
 * and license plate accept both. The delegate adapters are resolved once from the Moshi instance
 * in the constructor and reused on every call.
 */
package nl.zallebex.android.domains.tickets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime

class TicketJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Ticket>() {
  /**
   * Position in this list is the index selectName returns, so reordering it requires renumbering
   * the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "barcode",
    "orderId",
    "orderNumber",
    "ticketType",
    "offerId",
    "offerName",
    "productId",
    "productName",
    "isCancelled",
    "isRebookable",
    "validFromUtc",
    "validTillUtc",
    "firstScanAtUtc",
    "licensePlate"
  )

  /**
   * One String adapter serves all six required text fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "barcode")

  /**
   * Shared by offerId and productId.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "offerId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isCancelled")

  /**
   * Used for both validFromUtc and validTillUtc. Moshi has no built-in ZonedDateTime adapter, so
   * the given Moshi instance must supply one, or this lookup fails when the adapter is
   * constructed.
   */
  private val validFromUtcAdapter: JsonAdapter<ZonedDateTime> = moshi.adapter(ZonedDateTime::class.java,
      emptySet(), "validFromUtc")

  /**
   * Same lookup as validFromUtcAdapter but typed nullable, so its result is assigned without a
   * null check.
   */
  private val firstScanAtUtcAdapter: JsonAdapter<ZonedDateTime?> = moshi.adapter(ZonedDateTime::class.java,
      emptySet(), "firstScanAtUtc")

  private val licensePlateAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "licensePlate")

  /**
   * 28 is the exact length of the result: 21 prefix characters, 6 for Ticket and the closing
   * bracket.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Ticket").append(')') }

  override fun fromJson(reader: JsonReader): Ticket {
    var barcode: String? = null
    var orderId: String? = null
    var orderNumber: String? = null
    var ticketType: String? = null
    var offerId: Int? = null
    var offerName: String? = null
    var productId: Int? = null
    var productName: String? = null
    var isCancelled: Boolean? = null
    var isRebookable: Boolean? = null
    var validFromUtc: ZonedDateTime? = null
    var validTillUtc: ZonedDateTime? = null
    var firstScanAtUtc: ZonedDateTime? = null
    var licensePlate: String? = null
    reader.beginObject()
    // Keys may arrive in any order. A key repeated in the input replaces the value read earlier.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A required field throws as soon as its JSON value is null, naming both the property
          // and the JSON key, which are the same here.
          barcode = stringAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("barcode", "barcode", reader)
        }
        1 -> {
          orderId = stringAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("orderId", "orderId", reader)
        }
        2 -> {
          orderNumber = stringAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("orderNumber", "orderNumber", reader)
        }
        3 -> {
          ticketType = stringAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("ticketType", "ticketType", reader)
        }
        4 -> {
          offerId = intAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("offerId", "offerId", reader)
        }
        5 -> {
          offerName = stringAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("offerName", "offerName", reader)
        }
        6 -> {
          productId = intAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("productId", "productId", reader)
        }
        7 -> {
          productName = stringAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("productName", "productName", reader)
        }
        8 -> {
          isCancelled = booleanAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("isCancelled", "isCancelled", reader)
        }
        9 -> {
          isRebookable = booleanAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("isRebookable", "isRebookable", reader)
        }
        10 -> {
          validFromUtc = validFromUtcAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("validFromUtc", "validFromUtc", reader)
        }
        11 -> {
          // validTillUtc is parsed with the same ZonedDateTime adapter as validFromUtc.
          validTillUtc = validFromUtcAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("validTillUtc", "validTillUtc", reader)
        }
        // No null check here: an explicit null and an absent key both leave these two values null.
        12 -> firstScanAtUtc = firstScanAtUtcAdapter.fromJson(reader)
        13 -> licensePlate = licensePlateAdapter.fromJson(reader)
      }
    }
    // Missing required properties are only detected after the whole object is consumed. The named
    // arguments are evaluated in the order written, so the first absent one in that order is the
    // one reported.
    reader.endObject()
    return Ticket(
        barcode = barcode ?: throw Util.missingProperty("barcode", "barcode", reader),
        orderId = orderId ?: throw Util.missingProperty("orderId", "orderId", reader),
        orderNumber = orderNumber ?: throw Util.missingProperty("orderNumber", "orderNumber", reader),
        ticketType = ticketType ?: throw Util.missingProperty("ticketType", "ticketType", reader),
        offerId = offerId ?: throw Util.missingProperty("offerId", "offerId", reader),
        offerName = offerName ?: throw Util.missingProperty("offerName", "offerName", reader),
        productId = productId ?: throw Util.missingProperty("productId", "productId", reader),
        productName = productName ?: throw Util.missingProperty("productName", "productName", reader),
        isCancelled = isCancelled ?: throw Util.missingProperty("isCancelled", "isCancelled", reader),
        isRebookable = isRebookable ?: throw Util.missingProperty("isRebookable", "isRebookable", reader),
        validFromUtc = validFromUtc ?: throw Util.missingProperty("validFromUtc", "validFromUtc", reader),
        validTillUtc = validTillUtc ?: throw Util.missingProperty("validTillUtc", "validTillUtc", reader),
        firstScanAtUtc = firstScanAtUtc,
        licensePlate = licensePlate
    )
  }

  override fun toJson(writer: JsonWriter, value_: Ticket?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options table, and every property is passed to its
    // adapter.
    writer.beginObject()
    writer.name("barcode")
    stringAdapter.toJson(writer, value_.barcode)
    writer.name("orderId")
    stringAdapter.toJson(writer, value_.orderId)
    writer.name("orderNumber")
    stringAdapter.toJson(writer, value_.orderNumber)
    writer.name("ticketType")
    stringAdapter.toJson(writer, value_.ticketType)
    writer.name("offerId")
    intAdapter.toJson(writer, value_.offerId)
    writer.name("offerName")
    stringAdapter.toJson(writer, value_.offerName)
    writer.name("productId")
    intAdapter.toJson(writer, value_.productId)
    writer.name("productName")
    stringAdapter.toJson(writer, value_.productName)
    writer.name("isCancelled")
    booleanAdapter.toJson(writer, value_.isCancelled)
    writer.name("isRebookable")
    booleanAdapter.toJson(writer, value_.isRebookable)
    writer.name("validFromUtc")
    validFromUtcAdapter.toJson(writer, value_.validFromUtc)
    writer.name("validTillUtc")
    validFromUtcAdapter.toJson(writer, value_.validTillUtc)
    writer.name("firstScanAtUtc")
    // Null values reach these two adapters unchanged, with no check made here.
    firstScanAtUtcAdapter.toJson(writer, value_.firstScanAtUtc)
    writer.name("licensePlate")
    licensePlateAdapter.toJson(writer, value_.licensePlate)
    writer.endObject()
  }
}
