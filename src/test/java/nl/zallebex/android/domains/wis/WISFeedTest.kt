package nl.zallebex.android.domains.wis

import android.location.Location
import android.os.Bundle
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.time.ZoneId
import java.time.ZonedDateTime
import nl.zallebex.android.app.httpclient.adapters.LocalizedStringTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.LocalizedWISEmergencyMessageAdapter
import nl.zallebex.android.app.httpclient.adapters.RegionCollectionAdapter
import nl.zallebex.android.app.httpclient.adapters.ZonedDateTimeTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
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
      "OpeningHours":{"HourFrom":"2024-12-01T10:00:00+01:00","HourTo":"2024-12-01T18:00:00+01:00","Description":null,
        "Resort":{"HourFrom":"2024-12-01T08:00:00+01:00","HourTo":"2024-12-01T22:00:00+01:00"}},
      "AttractionInfo":[
        {"Id":"a1","Type":"ride","State":"open","WaitingTime":5,
         "ShowTimes":[{"StartDateTime":"2024-12-01T12:00:00+01:00","EndDateTime":null,"State":"Geannuleerd","Title":{"NL":"Show"}}],
         "DrataLio":{"Geofences":"[{\"latitude\":51.65,\"longitude\":5.05,\"radius\":100}]","WaitingTime":null,"State":"open"}},
        {"Id":"a2","Type":"show","State":"closed","DrataLio":{"State":"closed"}},
        {"Id":"a3","Type":"show","State":"","DrataLio":{"Geofences":null,"State":"open"}}],
      "EmergencyMessage":{"EN":{"Text":"Storm","LinkText":"More","Url":"https://park.example/storm"}}}"""

    @Test
    fun readsFeedWithDefaultsAndLanguageAndWritesItBack() {
        val feed = adapter.fromJson(json)!!
        assertEquals("Winter fair", feed.event!!.localizedTitle!!.value)
        assertEquals("unknown", feed.openingHours!!.indication)
        assertEquals("Show", feed.items[0].firstShowTime!!.localizedTitle!!.value)
        assertEquals(ZonedDateTime.of(2024, 12, 1, 18, 0, 0, 0, ZoneId.of("Europe/Amsterdam")), feed.event!!.endDate)
        assertEquals(listOf(true, false, true), feed.items.map { it.isOpen })
        assertNull(feed.items[1].firstOpeningHours)
        assertEquals("Storm", feed.localizedEmergencyMessage!!.value.text)
        // Nulls are left out when written, so an explicit null geofence comes back as the default.
        val written = feed.copy(items = feed.items.take(2))
        assertEquals(written, adapter.fromJson(adapter.toJson(written)))
        assertEquals(WISFeed(), WISFeed.createEmpty())
        val maintenance = moshi.adapter(WISMaintenanceInfo::class.java)
            .fromJson("""{"AttractionId":"a1","DateFrom":"2024-12-01T10:00:00+01:00","DateTo":"2024-12-02T10:00:00+01:00"}""")!!
        assertEquals("a1" to true, maintenance.id to maintenance.isOpenInWeekend)
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"OpeningHours":{"HourFrom":"2024-12-01T10:00:00+01:00"}}""") }
    }

    @Test
    fun geofenceDecidesQueueAccessAndShowTimeRules() {
        val items = adapter.fromJson(json)!!.items
        val near = Location("").apply { latitude = 51.65; longitude = 5.05 }
        val far = Location("").apply { latitude = 51.70; longitude = 5.05 }
        assertTrue(items[0].drataLio!!.isWithinGeofence(near))
        assertFalse(items[0].drataLio!!.isWithinGeofence(far))
        assertEquals(0, items[1].drataLio!!.geofence!!.regions.size)
        assertNull(items[2].drataLio!!.geofence)
        assertTrue(items[2].drataLio!!.isWithinGeofence(far))

        val show = items[0].firstShowTime!!
        assertTrue(show.isCancelled())
        assertFalse(show.isOngoing())
        val now = ZonedDateTime.now()
        assertTrue(show.copy(startDate = now.minusHours(1), endDate = now.plusHours(1)).isOngoing())
    }

    @Test
    fun bundleCarriesTheFeedUnderItsKeys() {
        val bundle = adapter.fromJson(json)!!.toBundle()
        val event = bundle.getBundle("event")!!
        assertEquals("Winter fair", event.getString("localizedTitle"))
        assertEquals(1733043600L, event.getLong("startDate"))
        assertNull(bundle.getString("businessEvent"))
        assertEquals(1733036400L, bundle.getBundle("openingHours")!!.getBundle("resort")!!.getLong("from"))
        val items = bundle.bundles("items")
        assertEquals(5, items[0].getInt("waitingTime"))
        val showTime = items[0].bundles("showTimes").single()
        assertEquals("Geannuleerd", showTime.getString("state"))
        val region = items[0].getBundle("drataLio")!!.bundles("geofence").single()
        assertEquals(100.0, region.getDouble("radius"), 0.0)
        assertEquals("More", bundle.getBundle("localizedEmergencyMessage")!!.getString("linkText"))
    }

    // Lists of bundles: an array through app.extensions, a list where Bundle's own putParcelableList is visible.
    private fun Bundle.bundles(key: String): List<Bundle> =
        when (val value = get(key)) { is Array<*> -> value.toList(); else -> value as List<*> }.map { it as Bundle }
}
