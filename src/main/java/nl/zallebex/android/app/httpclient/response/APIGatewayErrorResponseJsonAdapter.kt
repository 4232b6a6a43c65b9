package nl.zallebex.android.app.httpclient.response

import Hh.JsonAdapter
import Hh.JsonReader
import Hh.JsonWriter
import Hh.Moshi
import Ih.Util
import java.lang.reflect.Constructor

/**
 * Kotlin's defaults constructor is looked up by reflection at most once per adapter in the usual
 * case, then reused.
 */
class APIGatewayErrorResponseJsonAdapter(moshi: Moshi) : JsonAdapter<APIGatewayErrorResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.a("ExceptionMessage")

  private val exceptionMessageAdapter: JsonAdapter<APIGatewayExceptionMessage?> =
      moshi.f(APIGatewayExceptionMessage::class.java, emptySet(), "exceptionMessage")

  @Volatile
  private var cachedConstructor: Constructor<APIGatewayErrorResponse>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("APIGatewayErrorResponse").append(')') }

  override fun b(reader: JsonReader): APIGatewayErrorResponse {
    var exceptionMessage: APIGatewayExceptionMessage? = null
    // Bit 0 stays set until ExceptionMessage is read. A set bit makes the defaults constructor use
    // the declared default of null.
    var mask0 = -1
    reader.e()
    while (reader.q()) {
      when (reader.j0(options)) {
        -1 -> {
          reader.b1()
          reader.c1()
        }
        0 -> {
          exceptionMessage = exceptionMessageAdapter.b(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.j()
    // The key was present, so the plain constructor needs no defaults.
    if (mask0 == 0xfffffffe.toInt()) {
      return APIGatewayErrorResponse(
        exceptionMessage = exceptionMessage
      )
    }
    // The defaults constructor takes the values, then the mask, then a trailing null.
    val localConstructor = cachedConstructor ?: APIGatewayErrorResponse::class.java.getDeclaredConstructor(APIGatewayExceptionMessage::class.java, Int::class.javaPrimitiveType,
        Util.c).also { cachedConstructor = it }
    return localConstructor.newInstance(
      exceptionMessage,
      mask0,
      null
    )
  }

  override fun k(writer: JsonWriter, value_: APIGatewayErrorResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.e()
    writer.A("ExceptionMessage")
    exceptionMessageAdapter.k(writer, value_.exceptionMessage)
    writer.k()
  }
}
