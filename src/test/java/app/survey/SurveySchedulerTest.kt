/*
 * Checks that a survey alarm and notification are set for an hour after park closing once the
 * device is inside the park, and are removed when the survey channel is turned off. The test posts
 * today's opening hours to the backend and wires the notification, preference and attraction-feed
 * services into SurveyScheduler. It then moves the device with simulated GPS fixes. Results are
 * read from the shadow AlarmManager and the notification service's data, both awaited because they
 * follow asynchronously.
 */
package app.survey

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.location.Location
import android.location.LocationManager
import app.di.DatabaseModule
import app.di.TestGraph
import app.notifications.NotificationChannelManager
import app.notifications2.NotificationPreferenceService
import app.notifications2.NotificationService
import app.wis2.WisService
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import location.publisher.GeofenceConstants
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SurveySchedulerTest {
    private val graph = TestGraph()
    private val park = GeofenceConstants.GEOFENCE_PARK_COORDINATES
    /**
     * The shadow AlarmManager shows what the scheduler has set or cancelled.
     */
    private val alarms = shadowOf(graph.context.getSystemService(AlarmManager::class.java))
    /**
     * Advanced on each move, so every fix carries a later elapsed-realtime stamp than the one
     * before.
     */
    private var minutes = 0L

    @After
    fun tearDown() = graph.backend.stop()

    private fun moveTo(latitude: Double) {
        shadowOf(graph.context.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            longitude = park.longitude()
            // The first move is stamped at 1 minute, the second at 2.
            elapsedRealtimeNanos = TimeUnit.MINUTES.toNanos(++minutes)
        })
        // The sleep lets background work react to the fix, and idling the main looper runs what
        // that work posted there.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun surveyFiresAnHourAfterClosingOnceInsideAndIsCancelledWhenDeclined() {
        shadowOf(graph.context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Today the park closes in two hours.
        val closing = ZonedDateTime.now(ZoneId.of("Europe/Amsterdam")).plusHours(2).truncatedTo(ChronoUnit.MINUTES)
        // Opening runs from eight hours before closing until closing, both written as offset
        // date-times in the park's zone.
        val hours = """{"OpeningHours": {"HourFrom": "${closing.minusHours(8).toOffsetDateTime()}", "HourTo": "${closing.toOffsetDateTime()}"}}"""
        // The response is closed unread; only the hours the backend now holds matter.
        OkHttpClient().newCall(Request.Builder().url(graph.backend.url + "app/wis").post(hours.toRequestBody("application/json".toMediaType())).build()).execute().close()

        val channels = NotificationChannelManager(graph.context)
        val notifications = NotificationService(graph.context, DatabaseModule.provide(graph.context), channels, graph.identity, graph.connectivity)
        val preferences = NotificationPreferenceService(graph.context, graph.identity, graph.api, graph.connectivity)
        val wis = WisService(graph.identity, graph.api, graph.connectivity)
        // Subscribed at once: observe() subscribes on the io scheduler, which may come after the first poll.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Built while io work runs inline, so its subscription is in place before the first poll.
        // The reset right after returns the services' own work to the normal schedulers.
        val scheduler = SurveyScheduler(graph.context, notifications, preferences, wis)
        RxJavaPlugins.reset()
        listOf(scheduler, preferences, wis).forEach { it.start() }

        // Outside the park nothing is scheduled.
        moveTo(park.latitude() + 0.05)
        // 0.05 degrees of latitude is about 5.5 km, outside the park.
        assertNull(alarms.peekNextScheduledAlarm())

        moveTo(park.latitude())
        val alarm = graph.await { alarms.peekNextScheduledAlarm() }
        // Expected at closing plus one hour, in epoch milliseconds.
        assertEquals(closing.plusHours(1).toInstant().toEpochMilli(), alarm.triggerAtTime)
        val survey = graph.await { notifications.currentData()?.firstOrNull() }
        assertEquals("notification://survey", survey.identifier)
        // visitDate is the closing day in dd-MM-yyyy form.
        assertEquals("examplepark://survey?visitDate=${closing.toLocalDate().format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"))}", survey.url)
        assertEquals("survey", survey.channel)

        // Declining the survey cancels it.
        preferences.setChannelEnabled("survey", false)
        // takeIf turns false into null, so the wait lasts until no alarm remains.
        graph.await { alarms.scheduledAlarms.isEmpty().takeIf { it } }
        graph.await { notifications.currentData()?.takeIf { it.isEmpty() } }
        // Stopped so their polling does not run on past the test.
        listOf(scheduler, preferences, wis).forEach { it.stop() }
    }
}
