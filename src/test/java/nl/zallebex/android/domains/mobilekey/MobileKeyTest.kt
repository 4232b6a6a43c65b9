/*
 * Parses a mobile key with a Moshi adapter that handles ZonedDateTime, then checks isExpired on
 * stays set around the current time. A pending key counts as expired once arrival has passed; an
 * active key expires only after departure.
 */
package nl.zallebex.android.domains.mobilekey

import com.squareup.moshi.Moshi
import java.time.ZonedDateTime
import mobilekeytypes.MobileKeyStatus
import nl.zallebex.android.app.httpclient.adapters.ZonedDateTimeTypeAdapter
import nl.zallebex.android.domains.mobilekey.model.MobileKey
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MobileKeyTest {
    private val adapter = Moshi.Builder().add(ZonedDateTimeTypeAdapter()).build().adapter(MobileKey::class.java)
    private val json = """{"mobilekey":"0A1B","status":"PENDING","data":{"room":12,"property":"hotel",
        "arrival_date":"2024-06-01T15:00:00Z","departure_date":"2024-06-03T11:00:00Z","folio":"F1",
        "reader_type":"BLE","access_locations":[{"type":"room"},{"type":"lift"}]}}"""

    @Test
    fun pendingKeyExpiresAfterArrivalAndActiveKeyAfterDeparture() {
        val key = adapter.fromJson(json)!!
        val now = ZonedDateTime.now()
        // Arrival a day ago and departure a day ahead, so now lies inside the stay.
        val stay = key.metadata.copy(arrivalDate = now.minusDays(1), departureDate = now.plusDays(1))
        assertTrue(key.copy(metadata = stay).isExpired())
        assertFalse(key.copy(status = MobileKeyStatus.ACTIVE, metadata = stay).isExpired())
        // The same active key with departure an hour ago: now is past departure, so it is expired.
        assertTrue(key.copy(status = MobileKeyStatus.ACTIVE, metadata = stay.copy(departureDate = now.minusHours(1))).isExpired())
    }
}
