/*
 * Checks that NotificationPreferenceService merges the server's preferences with the system's
 * channel settings and sends only a changed preference to the backend. It also checks that the
 * service refuses to enable a channel the system has turned off, and that it takes back a change
 * the backend did not store.
 */
package app.notifications2

import android.app.NotificationChannel
import android.app.NotificationManager
import app.di.TestGraph
import app.notifications.NotificationChannelManager
import app.polling.PollingEvent
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import nl.zallebex.android.domains.notifications.model.NotificationPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationPreferenceServiceTest {
    private val graph = TestGraph()

    @After
    fun tearDown() = graph.backend.stop()

    @Test
    fun preferencesAreFetchedAndSetWithSystemDisabledChannelsMaskedOff() {
        // Built before the survey channel is replaced below.
        NotificationChannelManager(graph.context)
        // The guest turned the survey channel off in the system settings; promotions are off on the server.
        val system = graph.context.getSystemService(NotificationManager::class.java)!!
        system.deleteNotificationChannel("survey")
        // Recreated with IMPORTANCE_NONE, the channel reads as turned off in the system settings.
        system.createNotificationChannel(NotificationChannel("survey", "Survey", NotificationManager.IMPORTANCE_NONE))

        val service = NotificationPreferenceService(graph.context, graph.identity, graph.api, graph.connectivity)
        // Subscribed at once: observe() subscribes on the io scheduler, which may come after the first poll.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val events = service.observe().test()
        // Reset at once so only the subscription above runs on the trampoline scheduler.
        RxJavaPlugins.reset()
        service.start()
        fun latest() = (events.values().lastOrNull() as? PollingEvent.Value)?.value
        // Survey comes out false because of the system setting, and promotions because of the
        // server.
        assertEquals(NotificationPreferences(general = true, poi = true, promotions = false, survey = false), graph.await { latest() })

        // Enabling a channel the system has turned off throws.
        assertThrows(Exception::class.java) { service.setChannelEnabled("survey", true) }
        service.setChannelEnabled("poi", false)
        // Only the changed preference is posted.
        assertEquals(listOf(mapOf("poi" to false)), graph.await { graph.backend.posted("app/api/notifications/preferences").takeIf { it.isNotEmpty() } })
        assertEquals(NotificationPreferences(general = true, poi = false, promotions = false, survey = false), graph.await { latest()?.takeIf { !it.poi } })

        // A change the server did not store is taken back.
        fun generals() = events.values().mapNotNull { (it as? PollingEvent.Value)?.value?.general }
        // Only emissions after this count, so earlier values of general are ignored.
        val before = generals().size
        // With the backend stopped, the post of the next change fails.
        graph.backend.stop()
        service.setChannelEnabled("general", false)
        // General is emitted false at once, then true again when the failed change is taken back.
        assertEquals(listOf(false, true), graph.await { generals().drop(before).takeIf { it.size == 2 } })
    }
}
