/*
 * Reads literal JSON through a Moshi instance built with the app's four custom adapters. It checks
 * gateway error bodies and the string forms of colours, images, URLs and points. The expected
 * values show the defaults, and the cases that become null, that the adapters and response classes
 * apply.
 */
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

    @Test
    fun gatewayErrorReadsDefaultsAndRejectsExplicitNull() {
        val adapter = moshi.adapter(APIGatewayErrorResponse::class.java)
        // The unknown key x is skipped, the missing field takes the default "unknown", and the
        // last field stays null.
        val error = adapter.fromJson("""{"ExceptionMessage":{"Code":"E1","Message":"m","x":1}}""")!!
        assertEquals(APIGatewayExceptionMessage("E1", "unknown", "m", null), error.exceptionMessage)
        // A body without ExceptionMessage gives null rather than an error.
        assertNull(adapter.fromJson("{}")!!.exceptionMessage)
        assertThrows(JsonDataException::class.java) {
            moshi.adapter(APIGatewayExceptionMessage::class.java).fromJson("""{"Code":null}""")
        }
    }

    @Test
    fun typeAdaptersRead() {
        // A single comma-separated string becomes a list, with the space after each comma dropped.
        assertEquals(Colors(listOf("#FF0000", "#00FF00")), moshi.adapter(Colors::class.java).fromJson("\"#FF0000, #00FF00\""))
        assertEquals(Image("https://img/a.png"), moshi.adapter(Image::class.java).fromJson("\"https://img/a.png\""))
        assertEquals(URL("https://park.example/a?b=c"), moshi.adapter(URL::class.java).fromJson("\"https://park.example/a?b=c\""))
        // A plain http URL is read as null.
        assertNull(moshi.adapter(URL::class.java).fromJson("\"http://park.example/\""))

        // The string holds latitude first, then longitude, and "0.0,0.0" is read as null.
        val point = moshi.adapter(Point::class.java).fromJson("\"51.65,5.05\"")!!
        assertEquals(51.65, point.latitude(), 0.0)
        assertEquals(5.05, point.longitude(), 0.0)
        assertNull(moshi.adapter(Point::class.java).fromJson("\"0.0,0.0\""))
    }
}
