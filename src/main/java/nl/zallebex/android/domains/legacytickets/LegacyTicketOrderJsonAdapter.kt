/*
 * Converts LegacyTicketOrder to and from JSON with Moshi. The constructor gets one delegate
 * adapter per field type from Moshi, and toJson and fromJson pass each field through them.
 * fromJson matches keys by their position in the options list and uses a bit mask to track whether
 * the defaulted used field appeared. It then builds the order with the plain constructor or, when
 * used was absent, with Kotlin's synthetic defaults constructor, which is found by reflection and
 * cached in constructorRef.
 */
package nl.zallebex.android.domains.legacytickets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class LegacyTicketOrderJsonAdapter(moshi: Moshi) : JsonAdapter<LegacyTicketOrder>() {
  /**
   * The key order here fixes the indexes that selectName returns, so the when branches in fromJson
   * must follow it; unknown keys give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "orderId", "reservationId",
      "title", "used", "cover", "background", "requiresEntranceReservation", "tickets")

  /**
   * Shared by id and title; fromJson still checks each result for null and throws.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Shared by orderId, cover and background, which accept JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "orderId")

  private val nullableIntegerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "reservationId")

  /**
   * Shared by used and requiresEntranceReservation.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "used")

  private val listOfLegacyTicketAdapter: JsonAdapter<List<LegacyTicket>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LegacyTicket::class.java),
      emptySet(), "tickets")

  @Volatile
  private var constructorRef: Constructor<LegacyTicketOrder>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("LegacyTicketOrder").append(')') }

  /**
   * A null order cannot be written directly; callers wrap the adapter with nullSafe() to emit JSON
   * null.
   */
  override fun toJson(writer: JsonWriter, value: LegacyTicketOrder?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, including used when it holds its default false.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("orderId")
    nullableStringAdapter.toJson(writer, value.orderId)
    writer.name("reservationId")
    nullableIntegerAdapter.toJson(writer, value.reservationId)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("used")
    booleanAdapter.toJson(writer, value.used)
    writer.name("cover")
    nullableStringAdapter.toJson(writer, value.cover)
    writer.name("background")
    nullableStringAdapter.toJson(writer, value.background)
    writer.name("requiresEntranceReservation")
    booleanAdapter.toJson(writer, value.requiresEntranceReservation)
    writer.name("tickets")
    listOfLegacyTicketAdapter.toJson(writer, value.tickets)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): LegacyTicketOrder {
    var id: String? = null
    var orderId: String? = null
    var reservationId: Int? = null
    var title: String? = null
    var used: Boolean? = false
    var cover: String? = null
    var background: String? = null
    var requiresEntranceReservation: Boolean? = null
    var tickets: List<LegacyTicket>? = null
    // Every bit starts set, meaning "use the default"; bit 4 (0x10) stands for used, the fifth
    // constructor parameter, and is cleared once that key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          // A key that is present with JSON null is an error for a non-null field; a key that is
          // absent is only caught after the loop, by missingProperty.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> orderId = nullableStringAdapter.fromJson(reader)
        2 -> reservationId = nullableIntegerAdapter.fromJson(reader)
        3 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
        }
        4 -> {
          used = booleanAdapter.fromJson(reader)
          if (used == null) {
            throw Util.unexpectedNull("used", "used", reader)
          }
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> cover = nullableStringAdapter.fromJson(reader)
        6 -> background = nullableStringAdapter.fromJson(reader)
        7 -> {
          requiresEntranceReservation = booleanAdapter.fromJson(reader)
          if (requiresEntranceReservation == null) {
            throw Util.unexpectedNull("requiresEntranceReservation",
                "requiresEntranceReservation", reader)
          }
        }
        8 -> {
          tickets = listOfLegacyTicketAdapter.fromJson(reader)
          if (tickets == null) {
            throw Util.unexpectedNull("tickets", "tickets", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with used in the JSON, mask0 is -1 with bit 4 cleared, which equals 0xffffffef, so
    // the plain constructor runs; without used, mask0 stays -1 and the reflective path applies the
    // default false.
    if (mask0 == 0xffffffef.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LegacyTicketOrder(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          orderId = orderId,
          reservationId = reservationId,
          title = title ?: throw Util.missingProperty("title", "title", reader),
          used = used as Boolean,
          cover = cover,
          background = background,
          requiresEntranceReservation = requiresEntranceReservation ?:
              throw Util.missingProperty("requiresEntranceReservation",
              "requiresEntranceReservation", reader),
          tickets = tickets ?: throw Util.missingProperty("tickets", "tickets", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          LegacyTicketOrder::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaObjectType, String::class.java,
          Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the declared parameter order, then the mask that tells the synthetic
      // constructor which defaults to apply, then null for the DefaultConstructorMarker slot.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          orderId,
          reservationId,
          title ?: throw Util.missingProperty("title", "title", reader),
          used,
          cover,
          background,
          requiresEntranceReservation ?: throw Util.missingProperty("requiresEntranceReservation",
              "requiresEntranceReservation", reader),
          tickets ?: throw Util.missingProperty("tickets", "tickets", reader),
          mask0,
          null
      )
    }
  }
}
