/*
 * Checks that four repositories each fetch their list for a signed-in guest from the test backend:
 * orders with their tickets, synced tickets, annual passes and facility cards. The guest signs up
 * and signs in before any repository is built. Each result is awaited as the first item of that
 * repository's currentData.
 */
package app.tickets

import app.annualpass.AnnualPassService
import app.di.TestGraph
import app.facilitycards.GalneDorService
import devicekeystore.AndroidKeyStoreProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ticket.sync.TicketSyncManager

/** The signed-in guest's tickets, annual passes and facility cards, each from its own endpoint. */
@RunWith(RobolectricTestRunner::class)
class TicketListsTest {
    /**
     * Installed before TestGraph is built, once per test instance.
     */
    private val graph = AndroidKeyStoreProvider.install().let { TestGraph() }

    @After
    fun tearDown() = graph.backend.stop()

    @Test
    fun repositoriesFetchTheirListsForTheSignedInGuest() {
        graph.identity.signUp(graph.context, "guest@park.example", "secret-1", {}, {})
        graph.identity.signIn(graph.context, "guest@park.example", "secret-1", {}, {})
        val c = graph.context
        val orders = TicketService(c, graph.moshi, graph.identity, graph.api, graph.connectivity)
        // TicketSyncManager reads through graph.secondaryApi; the other three use graph.api.
        val tickets = TicketSyncManager(c, graph.moshi, graph.identity, graph.connectivity, graph.secondaryApi)
        val passes = AnnualPassService(c, graph.moshi, graph.identity, graph.api, graph.connectivity)
        val cards = GalneDorService(c, graph.moshi, graph.identity, graph.api, graph.connectivity)

        // The first order holds a single ticket, with barcode B1.
        assertEquals("B1", graph.await { orders.currentData?.firstOrNull() }.tickets.single().barcode)
        assertEquals("N2002", graph.await { tickets.currentData?.firstOrNull() }.orderNumber)
        assertEquals("AP123", graph.await { passes.currentData?.firstOrNull() }.barcode)
        // The first card's accessiblePois map has the single key p1.
        assertEquals(setOf("p1"), graph.await { cards.currentData?.firstOrNull() }.accessiblePois.keys)
    }
}
