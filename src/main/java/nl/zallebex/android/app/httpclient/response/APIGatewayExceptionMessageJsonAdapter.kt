/*
 * Converts APIGatewayExceptionMessage to and from JSON with Moshi, reading the four keys through
 * one adapter for required strings and one for nullable strings. fromJson clears one mask bit for
 * each key it finds. When all four keys appeared, it uses the plain constructor. Otherwise it uses
 * the reflective default-argument constructor cached in cachedConstructor. toJson writes all four
 * keys in a fixed order.
 */
package nl.zallebex.android.app.httpclient.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class APIGatewayExceptionMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<APIGatewayExceptionMessage>() {
  /**
   * Option indices 0 to 3 match the when branches below and mask bits 0 to 3 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Code",
      "IdentityErrorCode", "Message", "Details")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "message")

  @Volatile
  private var cachedConstructor: Constructor<APIGatewayExceptionMessage>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("APIGatewayExceptionMessage").append(')') }

  override fun fromJson(reader: JsonReader): APIGatewayExceptionMessage {
    var code: String? = null
    var identityErrorCode: String? = null
    var message: String? = null
    var details: String? = null
    // Starts with all bits set; each key read clears its own bit, and any bit left set later tells
    // the constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for Code throws rather than falling back to "unknown"; the default applies
          // only when the key is absent.
          code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "Code", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          identityErrorCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identityErrorCode",
              "IdentityErrorCode", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // Message may be JSON null; its bit is cleared anyway, so the null is kept rather than
          // defaulted.
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          details = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means bits 0 to 3 were all cleared, so every local was assigned and the non-null
    // casts below hold.
    if (mask0 == 0xfffffff0.toInt()) {
      return APIGatewayExceptionMessage(
        code = code as String,
        identityErrorCode = identityErrorCode as String,
        message = message,
        details = details
      )
    }
    // Example: only Code present leaves mask0 at 0xfffffffe, so bits 1 to 3 make the constructor
    // default identityErrorCode to "unknown" and message and details to null.
    val localConstructor = cachedConstructor ?:
        APIGatewayExceptionMessage::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { cachedConstructor = it }
    return localConstructor.newInstance(
      code,
      identityErrorCode,
      message,
      details,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: APIGatewayExceptionMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("IdentityErrorCode")
    stringAdapter.toJson(writer, value_.identityErrorCode)
    // Nullable fields go to the writer even when null; whether a null is emitted depends on the
    // writer's serializeNulls setting.
    writer.name("Message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("Details")
    nullableStringAdapter.toJson(writer, value_.details)
    writer.endObject()
  }
}
