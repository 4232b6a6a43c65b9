package nl.zallebex.android.app.httpclient.response

import Hh.JsonAdapter
import Hh.JsonReader
import Hh.JsonWriter
import Hh.Moshi
import Ih.Util
import java.lang.reflect.Constructor

class APIGatewayExceptionMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<APIGatewayExceptionMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.a("Code",
      "IdentityErrorCode", "Message", "Details")

  private val stringAdapter: JsonAdapter<String> = moshi.f(String::class.java, emptySet(), "code")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.f(String::class.java, emptySet(), "message")

  @Volatile
  private var cachedConstructor: Constructor<APIGatewayExceptionMessage>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("APIGatewayExceptionMessage").append(')') }

  override fun b(reader: JsonReader): APIGatewayExceptionMessage {
    var code: String? = null
    var identityErrorCode: String? = null
    var message: String? = null
    var details: String? = null
    // There is one mask bit per property in declaration order: Code 1, IdentityErrorCode 2,
    // Message 4, Details 8. Each bit is cleared when its name is read.
    var mask0 = -1
    reader.e()
    while (reader.q()) {
      when (reader.j0(options)) {
        -1 -> {
          reader.b1()
          reader.c1()
        }
        0 -> {
          // A JSON null here throws instead of falling back to "unknown".
          code = stringAdapter.b(reader) ?: throw Util.x("code", "Code", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          identityErrorCode = stringAdapter.b(reader) ?: throw Util.x("identityErrorCode",
              "IdentityErrorCode", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // A null or missing Message both leave message null, but only a present key clears bit
          // 4.
          message = nullableStringAdapter.b(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          details = nullableStringAdapter.b(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.j()
    // The value 0xfffffff0 means all four keys were read. If only Code and Message are present,
    // the mask is 0xfffffffa. The defaults constructor then sets IdentityErrorCode to "unknown"
    // and Details to null.
    if (mask0 == 0xfffffff0.toInt()) {
      return APIGatewayExceptionMessage(
        code = code as String,
        identityErrorCode = identityErrorCode as String,
        message = message,
        details = details
      )
    }
    // The order is four strings, the mask, then a trailing null. The cached lookup avoids repeated
    // reflection.
    val localConstructor = cachedConstructor ?:
        APIGatewayExceptionMessage::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.c).also { cachedConstructor = it }
    return localConstructor.newInstance(
      code,
      identityErrorCode,
      message,
      details,
      mask0,
      null
    )
  }

  override fun k(writer: JsonWriter, value_: APIGatewayExceptionMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.e()
    writer.A("Code")
    stringAdapter.k(writer, value_.code)
    writer.A("IdentityErrorCode")
    stringAdapter.k(writer, value_.identityErrorCode)
    writer.A("Message")
    nullableStringAdapter.k(writer, value_.message)
    writer.A("Details")
    nullableStringAdapter.k(writer, value_.details)
    writer.k()
  }
}
