/*
 * Checks that MobileOrderService fetches the active orders, and fetches them again when markRead
 * is called after a new order reaches the backend.
 */
package app.order

import app.di.TestGraph
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MobileOrderServiceTest {
    private val graph = TestGraph()

    @After
    fun tearDown() = graph.backend.stop()

    @Test
    fun activeOrdersAreFetchedAndFetchedAgainWhenAPushMarksThemRead() {
        val service = MobileOrderService(graph.identity, graph.secondaryApi, graph.connectivity)
        // As the bridge's get does.
        service.refresh()
        val orders = graph.await { service.currentData()?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("1042"), orders.map { it.orderNumber })
        assertEquals("p2", orders[0].status.location)

        // A second order is placed; the push about it makes the service fetch at once.
        val path = "api/mobile-order/orders/active"
        // The second order is the stub file's order with its number changed. The array brackets
        // are stripped so that a single object is posted, and 1042 becomes 1043.
        val placed = graph.backend.url.let { base ->
            val json = java.io.File("stubs/backend/data/$path.json").readText().trim().removePrefix("[").removeSuffix("]")
                .replace("1042", "1043")
            Request.Builder().url(base + path).post(json.toRequestBody("application/json".toMediaType())).build()
        }
        OkHttpClient().newCall(placed).execute().close()
        // This call is what makes the service fetch again; the await below then waits for both
        // orders.
        service.markRead()
        val updated = graph.await { service.currentData()?.takeIf { it.size == 2 } }
        assertEquals(listOf("1042", "1043"), updated.map { it.orderNumber })
    }
}
