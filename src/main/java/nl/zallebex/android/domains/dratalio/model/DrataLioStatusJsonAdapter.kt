/*
 * Converts DrataLioStatus to and from JSON, field by field, using String, Int and ZonedDateTime
 * adapters taken from the Moshi instance at construction. fromJson accepts names in any order
 * through the options table. A bitmask records which of the three optional fields appeared. That
 * mask decides between the primary constructor and Kotlin's synthetic defaults constructor, which
 * is looked up by reflection and cached in constructorRef. toJson writes all eleven fields in a
 * fixed order. The names here must stay in step with the @Json names on DrataLioStatus.
 */
package nl.zallebex.android.domains.dratalio.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime

public class DrataLioStatusJsonAdapter(moshi: Moshi) : JsonAdapter<DrataLioStatus>() {
  /**
   * selectName returns a name's position in this list, which is what the when in fromJson branches
   * on. Reordering or inserting a name shifts every branch, and index 8 to 10 must stay matched to
   * mask bits 8 to 10.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("barcode", "poiId", "groupSize",
      "remainingWaitingTime", "estimatedBoardingTime", "estimatedEndOfBoarding", "status",
      "startedQueueingAt", "calledForBoardingAt", "accessFrom", "accessTill")

  /**
   * Shared by barcode, poiId and status.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "barcode")

  /**
   * Uses the primitive int type and is shared by groupSize and remainingWaitingTime.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "groupSize")

  private val dateTimeAdapter: JsonAdapter<ZonedDateTime> = moshi.adapter(ZonedDateTime::class.java,
      emptySet(), "estimatedBoardingTime")

  /**
   * Same ZonedDateTime type as dateTimeAdapter, but typed nullable so a JSON null can be stored
   * without failing.
   */
  private val optionalDateTimeAdapter: JsonAdapter<ZonedDateTime?> =
      moshi.adapter(ZonedDateTime::class.java, emptySet(), "calledForBoardingAt")

  @Volatile
  private var constructorRef: Constructor<DrataLioStatus>? = null

  public override fun fromJson(reader: JsonReader): DrataLioStatus {
    // Bits 8..10 are cleared once the matching optional property has been read.
    var mask0 = -1
    // Every property starts null so that, after the loop, an absent name can be told apart from
    // one that was read.
    var barcode: String? = null
    var poiId: String? = null
    var groupSize: Int? = null
    var remainingWaitingTime: Int? = null
    var estimatedBoardingTime: ZonedDateTime? = null
    var estimatedEndOfBoarding: ZonedDateTime? = null
    var status: String? = null
    var startedQueueingAt: ZonedDateTime? = null
    var calledForBoardingAt: ZonedDateTime? = null
    var accessFrom: ZonedDateTime? = null
    var accessTill: ZonedDateTime? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails here at once with unexpectedNull. A
        // field that is absent is only caught after the loop, by missingProperty.
        0 -> barcode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("barcode",
            "barcode", reader)
        1 -> poiId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("poiId", "poiId",
            reader)
        2 -> groupSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupSize",
            "groupSize", reader)
        3 -> remainingWaitingTime = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("remainingWaitingTime", "remainingWaitingTime", reader)
        4 -> estimatedBoardingTime = dateTimeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("estimatedBoardingTime", "estimatedBoardingTime", reader)
        5 -> estimatedEndOfBoarding = dateTimeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("estimatedEndOfBoarding", "estimatedEndOfBoarding", reader)
        6 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        7 -> startedQueueingAt = dateTimeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("startedQueueingAt", "startedQueueingAt", reader)
        // A present optional name clears its bit even when its value is JSON null. For example,
        // "calledForBoardingAt": null clears bit 8 and leaves the value null.
        8 -> {
          calledForBoardingAt = optionalDateTimeAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          accessFrom = optionalDateTimeAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          accessTill = optionalDateTimeAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1793 is -1 with bits 8, 9 and 10 cleared (256 + 512 + 1024 = 1792), so it means all three
    // optional names were seen. If only calledForBoardingAt and accessFrom appeared, mask0 is -1
    // minus 768, which is -769, and the else branch runs.
    if (mask0 == -1793) {
      // All optional properties were present, so the primary constructor can be used.
      return DrataLioStatus(
          barcode = barcode ?: throw Util.missingProperty("barcode", "barcode", reader),
          poiId = poiId ?: throw Util.missingProperty("poiId", "poiId", reader),
          groupSize = groupSize ?: throw Util.missingProperty("groupSize", "groupSize", reader),
          remainingWaitingTime = remainingWaitingTime ?: throw
              Util.missingProperty("remainingWaitingTime", "remainingWaitingTime", reader),
          estimatedBoardingTime = estimatedBoardingTime ?: throw
              Util.missingProperty("estimatedBoardingTime", "estimatedBoardingTime", reader),
          estimatedEndOfBoarding = estimatedEndOfBoarding ?: throw
              Util.missingProperty("estimatedEndOfBoarding", "estimatedEndOfBoarding", reader),
          status = status ?: throw Util.missingProperty("status", "status", reader),
          startedQueueingAt = startedQueueingAt ?: throw
              Util.missingProperty("startedQueueingAt", "startedQueueingAt", reader),
          calledForBoardingAt = calledForBoardingAt,
          accessFrom = accessFrom,
          accessTill = accessTill
      )
    } else {
      // Use the synthetic defaults constructor so missing optional properties get their defaults.
      val localConstructor: Constructor<DrataLioStatus> = this.constructorRef
          ?: DrataLioStatus::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              ZonedDateTime::class.java, ZonedDateTime::class.java, String::class.java,
              ZonedDateTime::class.java, ZonedDateTime::class.java, ZonedDateTime::class.java,
              ZonedDateTime::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the declared parameter order. Next comes mask0, whose still-set bits 8 to
      // 10 make the synthetic constructor substitute the declared default, null, for those
      // parameters. Last comes null for the constructor-marker slot. Required values are checked
      // first, so a missing one throws missingProperty before the constructor is reached.
      return localConstructor.newInstance(
          barcode ?: throw Util.missingProperty("barcode", "barcode", reader),
          poiId ?: throw Util.missingProperty("poiId", "poiId", reader),
          groupSize ?: throw Util.missingProperty("groupSize", "groupSize", reader),
          remainingWaitingTime ?: throw
              Util.missingProperty("remainingWaitingTime", "remainingWaitingTime", reader),
          estimatedBoardingTime ?: throw
              Util.missingProperty("estimatedBoardingTime", "estimatedBoardingTime", reader),
          estimatedEndOfBoarding ?: throw
              Util.missingProperty("estimatedEndOfBoarding", "estimatedEndOfBoarding", reader),
          status ?: throw Util.missingProperty("status", "status", reader),
          startedQueueingAt ?: throw
              Util.missingProperty("startedQueueingAt", "startedQueueingAt", reader),
          calledForBoardingAt,
          accessFrom,
          accessTill,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: DrataLioStatus?) {
    // This adapter is not null-safe on its own, unlike the nullable optionalDateTimeAdapter used
    // for individual fields.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All eleven names are written in constructor order, including the three optional keys. How a
    // null optional value ends up in the output depends on optionalDateTimeAdapter and the writer.
    writer.beginObject()
    writer.name("barcode")
    stringAdapter.toJson(writer, value_.barcode)
    writer.name("poiId")
    stringAdapter.toJson(writer, value_.poiId)
    writer.name("groupSize")
    intAdapter.toJson(writer, value_.groupSize)
    writer.name("remainingWaitingTime")
    intAdapter.toJson(writer, value_.remainingWaitingTime)
    writer.name("estimatedBoardingTime")
    dateTimeAdapter.toJson(writer, value_.estimatedBoardingTime)
    writer.name("estimatedEndOfBoarding")
    dateTimeAdapter.toJson(writer, value_.estimatedEndOfBoarding)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("startedQueueingAt")
    dateTimeAdapter.toJson(writer, value_.startedQueueingAt)
    writer.name("calledForBoardingAt")
    optionalDateTimeAdapter.toJson(writer, value_.calledForBoardingAt)
    writer.name("accessFrom")
    optionalDateTimeAdapter.toJson(writer, value_.accessFrom)
    writer.name("accessTill")
    optionalDateTimeAdapter.toJson(writer, value_.accessTill)
    writer.endObject()
  }

  /**
   * The capacity of 40 only presizes the builder, since the resulting text is fixed.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("DrataLioStatus").append(')') }
}
