/*
 * Checks that ResortBookingsTracker, once a guest is signed in, loads that guest's bookings from
 * the test backend and sets the guest_resort analytics user property. Both results arrive
 * asynchronously, so each is read through graph.await.
 */
package app.resorts

import app.di.TestGraph
import com.google.firebase.analytics.FirebaseAnalytics
import devicekeystore.AndroidKeyStoreProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResortBookingsTrackerTest {
    /**
     * The key store provider is installed before the graph is built, once per test instance.
     */
    private val graph = AndroidKeyStoreProvider.install().let { TestGraph() }

    @After
    fun tearDown() = graph.backend.stop()

    @Test
    fun fetchesBookingsAndSetsTheGuestResort() {
        graph.signIn()
        val tracker = ResortBookingsTracker(graph.context, graph.moshi, graph.identity, graph.secondaryApi, graph.connectivity)
        // takeIf turns an empty list into null, so only a non-empty list ends the wait.
        val bookings = graph.await { tracker.currentData?.takeIf { it.isNotEmpty() } }
        // One booking group holding one booking.
        assertEquals("N1001", bookings.single().bookings.single().bookingNumber)
        assertEquals("bosrijk", graph.await { FirebaseAnalytics.getInstance(graph.context).userProperties["guest_resort"] })
    }
}
