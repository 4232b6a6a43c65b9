package nl.zallebex.android.domains.poi

import android.location.Location
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import nl.zallebex.android.app.httpclient.adapters.ColorCollectionTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.ImageSourceTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.PointTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.SecureURLTypeAdapter
import nl.zallebex.android.domains.poi.datasource.PointOfInterestEnvelope
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PointOfInterestTest {
    private val moshi = Moshi.Builder()
        .add(PointTypeAdapter())
        .add(ImageSourceTypeAdapter())
        .add(ColorCollectionTypeAdapter())
        .add(SecureURLTypeAdapter())
        .build()
    private val envelopeAdapter = moshi.adapter(PointOfInterestEnvelope::class.java)

    private fun envelope(fields: String) =
        """{"hits":{"found":1,"start":0,"hit":[{"id":"p1","fields":{$fields}}]}}"""

    private val full = envelope(
        """"id":"p1","name":"Ride","language":"nl","latlon":"51.65,5.05","text":"sub",
        "image":"https://img/cover.png","image_detailview2":"https://img/h2.png",
        "ecommerce_url":"https://shop.example/p1","survey_url":"http://insecure.example",
        "color_codes":"#111111,#222222","showduration":15,"grouped_pois":["c1"]"""
    )

    @Test
    fun readsSearchHitsWithDefaultsAndWritesThemBack() {
        val poi = envelopeAdapter.fromJson(full)!!.hits.hit.single().fields
        assertEquals("Ride", poi.nameInContext)
        assertEquals("{not-set}", poi.category)
        assertEquals("sub", poi.subtitle)
        assertNull(poi.surveyURL)
        val minimal = envelopeAdapter.fromJson(envelope(""""id":"p2","name":"Shop","language":"en""""))!!
        assertEquals(emptyList<String>(), minimal.hits.hit.single().fields.properties)

        val written = envelopeAdapter.toJson(envelopeAdapter.fromJson(full))
        assertEquals(poi, envelopeAdapter.fromJson(written)!!.hits.hit.single().fields)
    }

    @Test
    fun missingRequiredFieldIsAnError() {
        assertThrows(JsonDataException::class.java) { envelopeAdapter.fromJson(envelope(""""id":"p1","name":"Ride"""")) }
        assertThrows(JsonDataException::class.java) { envelopeAdapter.fromJson("""{"hits":{"found":1,"start":0}}""") }
    }

    @Test
    fun bundleCarriesValuesAndDistanceIsWalkingMinutes() {
        val poi = envelopeAdapter.fromJson(full)!!.hits.hit.single().fields
        val bundle = poi.toBundle()
        assertEquals("51.65,5.05", bundle.getString("coordinates"))
        assertEquals("https://img/cover.png", bundle.getString("coverImage"))
        assertArrayEquals(arrayOf(null, "https://img/h2.png", null), bundle.getStringArray("headerImages"))
        assertEquals("https://shop.example/p1", bundle.getString("ecommerceURL"))
        assertArrayEquals(arrayOf("#111111", "#222222"), bundle.getStringArray("instructionColors"))
        assertEquals(15, bundle.getInt("showDuration"))
        assertArrayEquals(arrayOf("c1"), bundle.getStringArray("childIds"))

        val here = Location("").apply { latitude = 51.65; longitude = 5.05 }
        assertEquals(0, poi.calculateDistance(here))
        assertNull(poi.copy(coordinates = null).calculateDistance(here))
    }
}
