package nl.zallebex.android.domains

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import app.di.awaitValue
import app.storage2.AppStorage
import java.time.ZonedDateTime
import nl.zallebex.android.app.AppStart
import nl.zallebex.android.app.reactnative.JsRunner.Rejection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The notification bridges (local notifications, channel preferences, inbox) as the JavaScript side calls them through the app's package. */
class NotificationBridgesTest : AppStart() {
    /**
     * Shadows of the system services, which the tests read directly to see scheduled alarms and
     * posted notifications.
     */
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Test
    fun scheduledNotificationGetsAnAlarmUntilCancelled() {
        // Nanos are dropped so that the ISO time sent and the alarm's millisecond trigger agree
        // exactly: seconds times 1000.
        val fireDate = ZonedDateTime.now().plusHours(1).withNano(0)
        assertEquals(true, js.call("""NotificationsBridge.scheduleNotification ["show-1", {"title": "Lake show", "body": "Soon", "fireDate": "${fireDate.toOffsetDateTime()}", "channel": "poi"}]"""))
        assertEquals(fireDate.toEpochSecond() * 1000, alarms.peekNextScheduledAlarm()!!.triggerAtTime)
        // A notification without a title or fire date is rejected with the code 2000 as a string.
        assertEquals("2000", (js.call("""NotificationsBridge.scheduleNotification ["show-2", {"body": "No title"}]""") as Rejection).code)

        // Waits until the scheduled list holds the one notification, so the cancel acts on a known
        // state.
        js.event("received.data") { it.getString("bridge") == "NotificationsBridge" && it.getJSONArray("data").length() == 1 }
        assertEquals(true, js.call("NotificationsBridge.cancelNotification [\"show-1\"]"))
        // awaitValue returns only on a non-null value, and takeIf turns false into null, so this
        // waits until no alarm is left.
        awaitValue { alarms.scheduledAlarms.isEmpty().takeIf { it } }
    }

    @Test
    fun scheduledNotificationIsShownWhenItsTimeComes() {
        val fireDate = ZonedDateTime.now().plusSeconds(10).withNano(0)
        js.call("""NotificationsBridge.scheduleNotification ["p1:show", {"title": "Lake show", "body": "Soon", "fireDate": "${fireDate.toOffsetDateTime()}", "channel": "poi"}]""")
        // Moving 30 s ahead passes the 10 s fire time, so the alarm goes off.
        js.pass(30_000)
        val shown = awaitValue { notifications.allNotifications.firstOrNull() }
        assertEquals("poi" to "Lake show", shown.channelId to shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    @Test
    fun pushIsShownAndRefetchesTheInbox() {
        js.run("""
            IdentityBridge.signUp ["inbox@park.example", "secret-1"]
            IdentityBridge.signIn ["inbox@park.example", "secret-1"]
        """)
        AppStorage.getInstance(app).putLong("InboxService_last_read", 1_000L) // unread since long ago
        js.run("""
            device push {"notification": {"title": "New message", "body": "News"}, "data": {"alert_category": "message-box", "alert_event": "notification"}}
        """)
        // The push is posted straight away as the only notification, on the general channel and
        // with its title.
        assertEquals("general" to "New message", notifications.allNotifications.single().let { it.channelId to it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() })
        // The push also triggers an inbox refetch, seen when two messages arrive.
        js.event("received.data") { it.getString("bridge") == "InboxBridge" && it.getJSONArray("data").length() == 2 }
    }

    @Test
    fun pushTapOpensTheLaterPushUrl() {
        js.run("""
            device push {"notification": {"title": "Shop sale"}, "data": {"url": "examplepark://poi/p3"}}
            device push {"notification": {"title": "Queue ticket"}, "data": {"url": "examplepark://virtual-queue/p1/ticket"}}
            device tap Queue ticket
        """)
        // The tap names the second push's title, so the started activity gets that push's URL and
        // not the earlier one.
        assertEquals("examplepark://virtual-queue/p1/ticket", shadowOf(app).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun channelPreferenceIsSetAndSent() {
        js.call("NotificationPreferenceBridge.get")
        assertEquals(true, js.call("NotificationPreferenceBridge.set [\"promotions\", true]"))
        assertTrue(js.event("received.data") { it.getString("bridge") == "NotificationPreferenceBridge" && it.getJSONObject("data").getBoolean("promotions") }.has("data"))
        // The first POST body the backend recorded on the preferences path holds only the changed
        // channel.
        assertEquals(mapOf("promotions" to true), awaitValue { backend.posted("app/api/notifications/preferences").firstOrNull() })
    }

    @Test
    fun inboxMarkedAsReadStoresTheTime() {
        val before = System.currentTimeMillis()
        assertEquals(true, js.call("InboxBridge.markAsRead"))
        // The stored last-read time is the time of marking, at or after the moment taken before
        // the call.
        assertTrue(AppStorage.getInstance(app).getLongOrNull("InboxService_last_read")!! >= before)
    }
}
