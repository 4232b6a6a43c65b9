/*
 * Parses one WIS feed, an event plus three attractions, with the app's date, localised-text,
 * emergency-message and region adapters, and checks the models built on it. Attraction a1 carries
 * a geofence encoded as a JSON string inside the JSON, a2 has no Geofences key and a3 has a null
 * one, which covers the three geofence cases. Localised titles are resolved with the application
 * context that Robolectric provides.
 */
package nl.zallebex.android.domains.wis

import android.location.Location
import com.squareup.moshi.Moshi
import java.time.ZonedDateTime
import nl.zallebex.android.app.httpclient.adapters.LocalizedStringTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.LocalizedWISEmergencyMessageAdapter
import nl.zallebex.android.app.httpclient.adapters.RegionCollectionAdapter
import nl.zallebex.android.app.httpclient.adapters.ZonedDateTimeTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WISFeedTest {
    private val context = RuntimeEnvironment.getApplication()
    private val moshi = Moshi.Builder()
        .add(ZonedDateTimeTypeAdapter())
        .add(LocalizedStringTypeAdapter(context))
        .add(LocalizedWISEmergencyMessageAdapter(context))
        .add(RegionCollectionAdapter())
        .build()
    private val adapter = moshi.adapter(WISFeed::class.java)

    private val json = """{
      "Event":{"TextId":"e1","Theme":"winter","DateStart":"2024-12-01T10:00:00+01:00",
        "DateEnd":"2024-12-01T18:00:00+01:00[Europe/Amsterdam]","Title":{"NL":"Winter","EN":"Winter fair"}},
      "AttractionInfo":[
        {"Id":"a1","Type":"ride","State":"open","WaitingTime":5,
         "ShowTimes":[{"StartDateTime":"2024-12-01T12:00:00+01:00","EndDateTime":null,"State":"Geannuleerd","Title":{"NL":"Show"}}],
         "DrataLio":{"Geofences":"[{\"latitude\":51.65,\"longitude\":5.05,\"radius\":100}]","WaitingTime":null,"State":"open"}},
        {"Id":"a2","Type":"show","State":"closed","DrataLio":{"State":"closed"}},
        {"Id":"a3","Type":"show","State":"","DrataLio":{"Geofences":null,"State":"open"}}]}"""

    @Test
    fun geofenceOpenStateShowTimesAndLanguage() {
        val feed = adapter.fromJson(json)!!
        val items = feed.items
        val near = Location("").apply { latitude = 51.65; longitude = 5.05 }
        // 0.05 degrees of latitude is about 5.5 km, far outside the 100 m radius.
        val far = Location("").apply { latitude = 51.70; longitude = 5.05 }
        assertTrue(items[0].drataLio!!.isWithinGeofence(near))
        assertFalse(items[0].drataLio!!.isWithinGeofence(far))
        // A missing Geofences key gives an empty region collection, unlike a3's explicit null,
        // which gives no geofence.
        assertEquals(0, items[1].drataLio!!.geofence!!.regions.size)
        assertNull(items[2].drataLio!!.geofence)
        // With no geofence at all, any location counts as inside.
        assertTrue(items[2].drataLio!!.isWithinGeofence(far))
        // a3's empty State still yields true here.
        assertEquals(listOf(true, false, true), items.map { it.isOpen })

        val show = items[0].firstShowTime!!
        assertTrue(show.isCancelled())
        assertFalse(show.isOngoing())
        val now = ZonedDateTime.now()
        // Once start and end bracket now, the same cancelled show counts as ongoing.
        assertTrue(show.copy(startDate = now.minusHours(1), endDate = now.plusHours(1)).isOngoing())

        // Texts come in the app's language, else in Dutch.
        assertEquals("Winter fair", feed.event!!.localizedTitle!!.value)
        assertEquals("Show", show.localizedTitle!!.value)

        // A link shows only with its text.
        assertEquals("Closed", WISEmergencyMessage("Closed", url = "https://www.parkapp.example/info").displayText.toString())
    }
}
