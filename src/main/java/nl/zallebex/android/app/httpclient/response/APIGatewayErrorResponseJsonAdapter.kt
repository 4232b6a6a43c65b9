/*
 * Converts APIGatewayErrorResponse to and from JSON with Moshi, handing the nested object to the
 * adapter Moshi supplies for APIGatewayExceptionMessage. fromJson records in a bit mask whether
 * the ExceptionMessage key was seen. If it was, it calls the constructor directly. If the key was
 * missing, it uses the Kotlin default-argument constructor, found by reflection and kept in
 * cachedConstructor. toJson always writes the single key.
 */
package nl.zallebex.android.app.httpclient.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class APIGatewayErrorResponseJsonAdapter(moshi: Moshi) : JsonAdapter<APIGatewayErrorResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ExceptionMessage")

  private val exceptionMessageAdapter: JsonAdapter<APIGatewayExceptionMessage?> =
      moshi.adapter(APIGatewayExceptionMessage::class.java, emptySet(), "exceptionMessage")

  /**
   * Volatile so a constructor cached by one thread is visible to others; a race between threads
   * only repeats the lookup.
   */
  @Volatile
  private var cachedConstructor: Constructor<APIGatewayErrorResponse>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("APIGatewayErrorResponse").append(')') }

  override fun fromJson(reader: JsonReader): APIGatewayErrorResponse {
    var exceptionMessage: APIGatewayExceptionMessage? = null
    // Each set bit marks a parameter that still needs its default; reading a key clears its bit,
    // here only bit 0.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped, name and value, so extra fields don't fail parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          exceptionMessage = exceptionMessageAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // Bit 0 is cleared even when the JSON value was null, so an explicit null is passed straight
    // to the constructor.
    if (mask0 == 0xfffffffe.toInt()) {
      return APIGatewayErrorResponse(
        exceptionMessage = exceptionMessage
      )
    }
    // Key absent: mask0 stays -1, so the synthetic constructor gives exceptionMessage its default
    // null; the trailing null fills the marker parameter.
    val localConstructor = cachedConstructor ?: APIGatewayErrorResponse::class.java.getDeclaredConstructor(APIGatewayExceptionMessage::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { cachedConstructor = it }
    return localConstructor.newInstance(
      exceptionMessage,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: APIGatewayErrorResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ExceptionMessage")
    exceptionMessageAdapter.toJson(writer, value_.exceptionMessage)
    writer.endObject()
  }
}
