/*
 * Parses a point of interest out of its search envelope (hits.hit[].fields) with the app's point,
 * image, colour and URL adapters. It then checks calculateDistance, which gives walking minutes
 * from a location, or null when the point has no coordinates.
 */
package nl.zallebex.android.domains.poi

import android.location.Location
import com.squareup.moshi.Moshi
import nl.zallebex.android.app.httpclient.adapters.ColorCollectionTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.ImageSourceTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.PointTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.SecureURLTypeAdapter
import nl.zallebex.android.domains.poi.datasource.PointOfInterestEnvelope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

    @Test
    fun distanceIsWalkingMinutes() {
        // The only position field is the latlon string, so the coordinates must come from it.
        val poi = envelopeAdapter.fromJson(envelope(""""id":"p1","name":"Ride","language":"nl","latlon":"51.65,5.05""""))!!
            .hits.hit.single().fields
        val here = Location("").apply { latitude = 51.65; longitude = 5.05 }
        // The location sits exactly on the point, so zero distance gives zero minutes.
        assertEquals(0, poi.calculateDistance(here))
        // With coordinates removed on the copy, no distance can be computed.
        assertNull(poi.copy(coordinates = null).calculateDistance(here))
    }
}
