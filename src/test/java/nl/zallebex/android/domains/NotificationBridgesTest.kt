package nl.zallebex.android.domains

import android.app.AlarmManager
import app.dependencies.AppPackageHost
import app.storage2.AppStorage
import java.time.ZonedDateTime
import nl.zallebex.android.app.reactnative.JsRunner.Rejection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The notification bridges (local notifications, channel preferences, inbox) as the JavaScript side calls them through the app's package. */
@RunWith(RobolectricTestRunner::class)
class NotificationBridgesTest {
    private val host = AppPackageHost()
    private val js = host.js
    private val alarms = shadowOf(host.graph.context.getSystemService(AlarmManager::class.java))

    @After
    fun tearDown() = host.graph.backend.stop()

    @Test
    fun scheduledNotificationGetsAnAlarmUntilCancelled() {
        val fireDate = ZonedDateTime.now().plusHours(1).withNano(0)
        assertEquals(true, js.call("""NotificationsBridge.scheduleNotification ["show-1", {"title": "Lake show", "body": "Soon", "fireDate": "${fireDate.toOffsetDateTime()}", "channel": "poi"}]"""))
        assertEquals(fireDate.toEpochSecond() * 1000, alarms.peekNextScheduledAlarm()!!.triggerAtTime)
        assertEquals("2000", (js.call("""NotificationsBridge.scheduleNotification ["show-2", {"body": "No title"}]""") as Rejection).code)

        js.event("received.data") { it.getString("bridge") == "NotificationsBridge" && it.getJSONArray("data").length() == 1 }
        assertEquals(true, js.call("NotificationsBridge.cancelNotification [\"show-1\"]"))
        host.graph.await { alarms.scheduledAlarms.isEmpty().takeIf { it } }
    }

    @Test
    fun channelPreferenceIsSetAndSent() {
        js.call("NotificationPreferenceBridge.get")
        assertEquals(true, js.call("NotificationPreferenceBridge.set [\"promotions\", true]"))
        assertTrue(js.event("received.data") { it.getString("bridge") == "NotificationPreferenceBridge" && it.getJSONObject("data").getBoolean("promotions") }.has("data"))
        assertEquals(mapOf("promotions" to true), host.graph.await { host.graph.backend.posted("app/api/notifications/preferences").firstOrNull() })
    }

    @Test
    fun inboxMarkedAsReadStoresTheTime() {
        val before = System.currentTimeMillis()
        assertEquals(true, js.call("InboxBridge.markAsRead"))
        assertTrue(AppStorage.getInstance(host.graph.context).getLongOrNull("InboxService_last_read")!! >= before)
    }
}
