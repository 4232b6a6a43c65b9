package nl.zallebex.android.domains.notifications

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import nl.zallebex.android.domains.notifications.model.Message
import nl.zallebex.android.domains.notifications.model.NotificationPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationModelsTest {
    private val moshi = Moshi.Builder().build()

    @Test
    fun preferencesReadWriteAndChangeOneChannelOnACopy() {
        val adapter = moshi.adapter(NotificationPreferences::class.java)
        val json = """{"general":true,"poi":false,"promotions":true,"survey":false}"""
        val preferences = adapter.fromJson(json)!!
        assertEquals(json, adapter.toJson(preferences))
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"general":true,"poi":false,"promotions":true}""") }

        val changed = preferences.withPreference("poi", true)
        assertTrue(changed.poi)
        assertFalse(preferences.poi)
        assertEquals(preferences, preferences.withPreference("unknown", true))

        val bundle = changed.toBundle()
        assertEquals(listOf(true, true, true, false), listOf("general", "poi", "promotions", "survey").map { bundle.getBoolean(it) })
    }

    @Test
    fun messageReadsAndBundlesUnderItsJsonNames() {
        val message = moshi.adapter(Message::class.java).fromJson("""{"messageId":"m1","received":1700000000}""")!!
        val bundle = message.toBundle()
        assertEquals("m1", bundle.getString("messageId"))
        assertEquals(1700000000L, bundle.getLong("received"))
        assertThrows(JsonDataException::class.java) { moshi.adapter(Message::class.java).fromJson("""{"messageId":"m1"}""") }
    }
}
