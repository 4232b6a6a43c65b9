/*
 * Reads a virtual queue status with Moshi and checks the fields derived from it and its Bundle
 * form.
 */
package nl.zallebex.android.domains.dratalio

import com.squareup.moshi.Moshi
import nl.zallebex.android.app.httpclient.adapters.ZonedDateTimeTypeAdapter
import nl.zallebex.android.domains.dratalio.model.DrataLioStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DrataLioStatusTest {
    /**
     * The ZonedDateTime adapter is what lets Moshi read and write the offset times in the JSON.
     */
    private val adapter = Moshi.Builder().add(ZonedDateTimeTypeAdapter()).build().adapter(DrataLioStatus::class.java)
    private val json = """{"barcode":"Q1","poiId":"p1","groupSize":4,"remainingWaitingTime":25,
        "estimatedBoardingTime":"2024-06-01T14:05:00+02:00","estimatedEndOfBoarding":"2024-06-01T14:20:00+02:00",
        "status":"waiting","startedQueueingAt":"2024-06-01T13:40:00+02:00"}"""

    @Test
    fun readsQueueStatusAndDerivesBoardingFields() {
        val status = adapter.fromJson(json)!!
        assertFalse(status.calledForBoarding)
        // The window is the hour and minute of boarding start and end, joined by an en dash and
        // kept in the JSON's offset.
        assertEquals("14:05 – 14:20", status.boardingWindow)
        assertEquals(status, adapter.fromJson(adapter.toJson(status)))
        // The text has one closing brace, so the replace appends calledForBoardingAt as a last
        // field.
        val called = adapter.fromJson(json.replace("}", ""","calledForBoardingAt":"2024-06-01T14:06:00+02:00"}"""))!!
        assertTrue(called.calledForBoarding)

        val bundle = called.toBundle()
        assertEquals(4, bundle.getInt("groupSize"))
        // The bundle holds epoch seconds: 14:06 at +02:00 is 12:06 UTC, giving 1717243560.
        assertEquals(1717243560L, bundle.getLong("calledForBoardingAt"))
        // A field absent from the JSON stays absent from the bundle.
        assertNull(bundle.getString("accessFrom"))
        assertTrue(bundle.getBoolean("calledForBoarding"))
        assertEquals("14:05 – 14:20", bundle.getString("boardingWindow"))
    }
}
