/*
 * Exercises four services against the test backend: the attraction feed, favorites, app config and
 * the inbox. Each test builds its service from the TestGraph and AppStorage, which JUnit creates
 * anew for every test instance. nextValue subscribes to a BaseService, drops the value replayed to
 * a new subscriber, runs an action and returns the first value that follows. The inbox is read
 * through its stateFlow instead.
 */
package app.services

import app.config.AppConfig
import app.di.TestGraph
import app.favorites.FavoritesService
import app.notifications2.InboxService
import app.polling.BaseService
import app.polling.PollingEvent
import app.polling.Resource
import app.service.AppService
import app.storage2.AppStorage
import app.wis2.WisService
import devicekeystore.AndroidKeyStoreProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import nl.zallebex.android.domains.notifications.model.Message
import nl.zallebex.android.domains.wis.WISFeed
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CoreServicesTest {
    private val graph = TestGraph()
    private val storage = AppStorage.getInstance(graph.context)

    @After
    fun tearDown() = graph.backend.stop()

    /** The next value the service emits after [action]. */
    private fun <T : Any> BaseService<T>.nextValue(action: () -> Unit): T {
        val values = mutableListOf<T>()
        // Keeps only Value events; other PollingEvent kinds are ignored.
        val subscription = observe().subscribe { if (it is PollingEvent.Value) values += it.value }
        ShadowLooper.idleMainLooper() // a new subscriber gets the last value first
        // Clearing after the looper has run drops the replayed value, so the value returned is one
        // that followed action.
        values.clear()
        action()
        // The subscription is disposed only once a value has arrived and await has returned.
        return graph.await { values.firstOrNull() }.also { subscription.dispose() }
    }

    @Test
    fun wisServicePollsTheFeed() {
        val wis = WisService(graph.identity, graph.api, graph.connectivity)
        // start triggers the first poll, whose result is the awaited value.
        val feed: WISFeed = wis.nextValue { wis.start() }
        assertEquals(listOf("attraction-101", "attraction-102", "show-201"), feed.items.map { it.id })
        assertEquals(35, feed.items[1].waitingTime)
    }

    @Test
    fun favoritesToggleEmitsAndPersists() {
        val favorites = FavoritesService(storage, graph.identity, graph.connectivity)
        assertEquals(setOf("attraction-101"), favorites.nextValue { favorites.toggleFavorite("attraction-101") })
        // A second service over the same storage reads the favorite back, so the toggle was
        // written to storage.
        assertEquals(setOf("attraction-101"), FavoritesService(storage, graph.identity, graph.connectivity).currentData())
        assertEquals(emptySet<String>(), favorites.nextValue { favorites.toggleFavorite("attraction-101") })
        // Removing the last favorite removes the key rather than storing an empty set.
        assertEquals(null, storage.getStringSet("favorites"))
    }

    @Test
    fun appServiceEmitsTheConfigOfTheForegroundApp() {
        val app = AppService(graph.context, graph.identity, graph.connectivity)
        val config: AppConfig = app.nextValue { app.start() }
        assertEquals(listOf("en", "US", "en-US", "foreground", "5.18.0"),
            listOf(config.language, config.region, config.locale, config.appState, config.appVersion))
    }

    @Test
    fun inboxHoldsTheMessagesReceivedSinceLastReadOnceSignedIn() {
        // Installed before InboxService is built.
        AndroidKeyStoreProvider.install()
        val inbox = InboxService(graph.context, graph.moshi, graph.identity, graph.secondaryApi, storage, graph.connectivity)
        fun awaitData(expected: List<Message>) = runBlocking {
            withTimeout(5000) { inbox.stateFlow.first { it == Resource.ResourceSuccess(expected) } }
        }
        // While signed out, the inbox holds the empty default.
        awaitData(emptyList())

        // Read last between the backend's two messages: the later one is unread.
        graph.signIn()
        // 1782900000_000 is 1782900000 × 1000. In seconds it lies 79200 below 1782979200, the
        // received value of the message expected as unread.
        storage.putLong("InboxService_last_read", 1782900000_000L)
        // Makes the inbox fetch again with the new last-read value.
        inbox.refresh()
        awaitData(listOf(Message("summer-evenings", 1782979200)))

        // Marked read, only a message received after it is unread.
        val later = Message("winter-lights", System.currentTimeMillis() / 1000 + 60)
        // Posts a new unread message to the backend, sending the guest's access token as a bearer
        // token; the response is closed unread.
        OkHttpClient().newCall(Request.Builder().url(graph.backend.url + "api/inbox/unread").header("Authorization", "Bearer ${graph.identity.getAccessToken()}")
            .post("""{"messageId": "${later.messageId}", "received": ${later.received}}""".toRequestBody("application/json".toMediaType())).build()).execute().close()
        // The expected result needs markRead to move last-read past the earlier message but below
        // later, which is stamped 60 s ahead of now.
        inbox.markRead()
        awaitData(listOf(later))
    }
}
