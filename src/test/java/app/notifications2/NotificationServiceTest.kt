/*
 * Checks that NotificationService stores a scheduled notification and sets an alarm for its fire
 * time. It then checks that firing the alarm makes the broadcast receiver show the notification on
 * its channel and drop it from the pending list. The test application injects the receiver with
 * the channel manager the test creates, so the receiver can post to the poi channel.
 */
package app.notifications2

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import app.di.DatabaseModule
import app.di.TestGraph
import app.notifications.LocalNotificationMembersInjector
import app.notifications.NotificationChannelManager
import app.notifications.NotificationHook
import app.survey.SurveyNotification
import dagger.hilt.internal.GeneratedComponentManager
import nl.zallebex.android.domains.notifications.LocalNotificationBroadcastReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
@Config(application = NotificationServiceTest.App::class)
class NotificationServiceTest {
    /** Injects the receiver as the app's graph does: with the one channel manager. */
    class App : Application(), GeneratedComponentManager<NotificationHook> {
        /**
         * Set by the test before the alarm fires; the receiver is injected with it.
         */
        lateinit var channels: NotificationChannelManager
        /**
         * Returns a component whose inject passes the receiver to LocalNotificationMembersInjector
         * together with the channels above.
         */
        override fun generatedComponent() = object : NotificationHook {
            override fun inject(localNotificationBroadcastReceiver: LocalNotificationBroadcastReceiver) =
                LocalNotificationMembersInjector.setChannelManager(localNotificationBroadcastReceiver, channels)
        }
    }

    private val graph = TestGraph()

    @After
    fun tearDown() = graph.backend.stop()

    @Test
    fun scheduledNotificationIsStoredThenShownWhenItsAlarmFires() {
        // The context is this test's App because of the Config annotation.
        val app = graph.context as App
        app.channels = NotificationChannelManager(app)
        val service = NotificationService(app, DatabaseModule.provide(app), app.channels, graph.identity, graph.connectivity)
        // Thirty minutes ahead, so the alarm is still pending when the test checks it.
        val fireDate = ZonedDateTime.now().plusMinutes(30)
        service.scheduleNotification(
            SurveyNotification("poi-7:show", "Lake show", "Starts in 15 minutes", fireDate, "examplepark://poi/poi-7", "poi"),
        )

        val pending = graph.await { service.currentData()?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("poi-7:show"), pending.map { it.identifier })
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.peekNextScheduledAlarm()!!
        // toEpochSecond drops the fraction of a second, so the alarm is expected at a whole
        // second, in milliseconds.
        assertEquals(fireDate.toEpochSecond() * 1000, alarm.triggerAtTime)

        // Firing the alarm delivers its intent to the receiver, which shows the notification.
        alarms.fireAlarm(alarm)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The notification id is the hash code of the notification's identifier.
        val shown = graph.await { notifications.getNotification("poi-7:show".hashCode()) }
        assertEquals("Lake show", shadowOf(shown).contentTitle)
        // The channel is the last argument given to SurveyNotification.
        assertEquals("poi", shown.channelId)
        // A shown notification is no longer pending.
        graph.await { service.currentData()?.takeIf { it.isEmpty() } }
    }
}
