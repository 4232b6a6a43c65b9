package nl.zallebex.android.app.reactnative.service

import app.di.TestGraph
import app.notifications.NotificationChannelManager
import app.notifications2.InboxService
import app.notifications2.NotificationPreferenceService
import app.storage2.AppStorage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.garbenia.bridge.RecordingPromise
import devicekeystore.AndroidKeyStoreProvider
import nl.zallebex.android.domains.notifications.bridge.InboxBridge
import nl.zallebex.android.domains.notifications.bridge.NotificationPreferenceBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The two base bridges as the JavaScript side calls them, through bridges of the app over its services and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServiceBridgeTest {
    private lateinit var graph: TestGraph
    private lateinit var reactContext: ReactApplicationContext
    /**
     * Filled by the device event listener, possibly off the test thread, so every access is
     * synchronized on the list.
     */
    private val events = mutableListOf<Pair<String, WritableMap>>()

    @Before
    fun setUp() {
        AndroidKeyStoreProvider.install()
        graph = TestGraph()
        reactContext = ReactApplicationContext(graph.context)
        reactContext.addDeviceEventListener { name, data -> synchronized(events) { events += name to data as WritableMap } }
    }

    @After
    fun tearDown() = graph.backend.stop()

    /**
     * Polls through graph.await until an event of that name is recorded and returns the latest
     * one, so a repeated name yields the newest payload.
     */
    private fun event(name: String) = graph.await { synchronized(events) { events.lastOrNull { it.first == name }?.second } }

    @Test
    fun persistedDataReachesJavaScriptAndAFailedFetchIsReported() {
        val storage = AppStorage.getInstance(graph.context)
        graph.signIn()
        storage.putLong("InboxService_last_read", 1_000L)
        val bridge = InboxBridge(reactContext, InboxService(graph.context, graph.moshi, graph.identity, graph.api, storage, graph.connectivity))
        bridge.initialize()

        val received = event("received.data")
        assertEquals("InboxBridge", received.getString("bridge"))
        assertEquals("welcome-2026", received.getArray("data")!!.getMap(0)!!.getString("messageId"))
        assertEquals(2, received.getArray("data")!!.size())

        // No other fetch is under way now, so the failed one's state is not overtaken before the bridge sees it.
        graph.backend.stop()
        val refreshed = RecordingPromise()
        bridge.invalidate(refreshed)
        // The refresh promise rejects with a generic code, while the error event carries the
        // numeric code 2000.
        assertEquals("E_UNEXPECTED", graph.await { refreshed.code })
        assertEquals(2000, event("received.error").getMap("error")!!.getInt("code"))
    }

    @Test
    fun polledDataReachesJavaScriptAndAFailedPollIsReported() {
        NotificationChannelManager(graph.context)
        val service = NotificationPreferenceService(graph.context, graph.identity, graph.api, graph.connectivity)
        val bridge = NotificationPreferenceBridge(reactContext, service)
        bridge.initialize()

        val got = RecordingPromise()
        bridge.get(got)
        // get resolves the service's current preferences, here with promotions off, while the
        // pushed data has general on.
        assertEquals(false, graph.await { got.value as WritableMap? }.getBoolean("promotions"))
        assertEquals(true, event("received.data").getMap("data")!!.getBoolean("general"))

        graph.backend.stop()
        bridge.invalidate(RecordingPromise())
        assertEquals("NotificationPreferenceBridge", event("received.error").getString("bridge"))
        // get gives the service's current state, now the failed poll.
        val failed = RecordingPromise()
        bridge.get(failed)
        // The rejected get carries the code as the string 2000, not as a number.
        assertEquals("2000", graph.await { failed.code })
    }
}
