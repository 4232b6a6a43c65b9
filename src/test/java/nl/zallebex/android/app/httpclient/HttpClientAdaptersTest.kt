package nl.zallebex.android.app.httpclient

import color.Colors
import com.mapbox.geojson.Point
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import image.Image
import java.net.URL
import nl.zallebex.android.app.httpclient.adapters.ColorCollectionTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.ImageSourceTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.PointTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.SecureURLTypeAdapter
import nl.zallebex.android.app.httpclient.response.APIGatewayErrorResponse
import nl.zallebex.android.app.httpclient.response.APIGatewayExceptionMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class HttpClientAdaptersTest {
    private val moshi = Moshi.Builder()
        .add(ColorCollectionTypeAdapter())
        .add(ImageSourceTypeAdapter())
        .add(PointTypeAdapter())
        .add(SecureURLTypeAdapter())
        .build()

    private fun <T> roundTrip(type: Class<T>, value: T): T? =
        moshi.adapter(type).let { it.fromJson(it.toJson(value)) }

    @Test
    fun gatewayErrorReadsDefaultsAndRejectsExplicitNull() {
        val adapter = moshi.adapter(APIGatewayErrorResponse::class.java)
        val error = adapter.fromJson("""{"ExceptionMessage":{"Code":"E1","Message":"m","x":1}}""")!!
        assertEquals(APIGatewayExceptionMessage("E1", "unknown", "m", null), error.exceptionMessage)
        assertNull(adapter.fromJson("{}")!!.exceptionMessage)
        assertEquals(error, adapter.fromJson(adapter.toJson(error)))
        assertThrows(JsonDataException::class.java) {
            moshi.adapter(APIGatewayExceptionMessage::class.java).fromJson("""{"Code":null}""")
        }
    }

    @Test
    fun typeAdaptersRoundTrip() {
        assertEquals(Colors(listOf("#FF0000", "#00FF00")), moshi.adapter(Colors::class.java).fromJson("\"#FF0000, #00FF00\""))
        assertEquals(Colors(listOf("#FF0000", "#00FF00")), roundTrip(Colors::class.java, Colors(listOf("#FF0000", "#00FF00"))))
        assertEquals(Image("https://img/a.png"), roundTrip(Image::class.java, Image("https://img/a.png")))
        assertEquals(URL("https://park.example/a?b=c"), roundTrip(URL::class.java, URL("https://park.example/a?b=c")))
        assertNull(moshi.adapter(URL::class.java).fromJson("\"http://park.example/\""))

        val point = moshi.adapter(Point::class.java).fromJson("\"51.65,5.05\"")!!
        assertEquals(51.65, point.latitude(), 0.0)
        assertEquals(5.05, point.longitude(), 0.0)
        assertEquals(point, roundTrip(Point::class.java, point))
        assertNull(moshi.adapter(Point::class.java).fromJson("\"0.0,0.0\""))
    }
}
