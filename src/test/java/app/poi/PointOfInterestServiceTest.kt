/*
 * Checks that PointOfInterestService emits the backend's points once it is started, and finds a
 * point by its id.
 */
package app.poi

import app.di.TestGraph
import app.polling.PollingEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PointOfInterestServiceTest {
    private val graph = TestGraph()

    @After
    fun tearDown() = graph.backend.stop()

    @Test
    fun emitsThePointsAndFindsThemById() {
        val service = PointOfInterestService(graph.context, graph.identity, graph.moshi, graph.api, graph.connectivity)
        // Subscribed before start, so the first emission is recorded.
        val events = service.pointsOfInterest().test()
        service.start()
        val points = graph.await { (events.values().firstOrNull() as PollingEvent.Value?)?.value }
        assertEquals(listOf("p1", "p2", "p3"), points.map { it.id })
        assertEquals("L2", service.findById("p2")!!.mobileOrderLocationId)
        // An unknown id gives null.
        assertNull(service.getPointOfInterest("p4"))
        service.stop()
    }
}
