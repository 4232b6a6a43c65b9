/*
 * Checks that withPreference returns a changed copy and leaves the original alone, and that an
 * unknown channel name gives back an equal object. It also checks that toBundle stores each
 * channel as a boolean under its JSON name.
 */
package nl.zallebex.android.domains.notifications

import com.squareup.moshi.Moshi
import nl.zallebex.android.domains.notifications.model.NotificationPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationModelsTest {
    private val moshi = Moshi.Builder().build()

    @Test
    fun preferencesChangeOneChannelOnACopy() {
        val adapter = moshi.adapter(NotificationPreferences::class.java)
        val json = """{"general":true,"poi":false,"promotions":true,"survey":false}"""
        val preferences = adapter.fromJson(json)!!
        val changed = preferences.withPreference("poi", true)
        assertTrue(changed.poi)
        assertFalse(preferences.poi)
        assertEquals(preferences, preferences.withPreference("unknown", true))

        val bundle = changed.toBundle()
        // Expected values: poi is now true on the copy, and the other three stay as parsed.
        assertEquals(listOf(true, true, true, false), listOf("general", "poi", "promotions", "survey").map { bundle.getBoolean(it) })
    }
}
