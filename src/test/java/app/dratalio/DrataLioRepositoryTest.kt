/*
 * Checks that DrataLioRepository reports the visitor's virtual-queue reservations to the backend's
 * location endpoint, together with the device's location. The test grants location permission,
 * feeds a simulated GPS fix and builds the repository from the shared TestGraph. It first waits
 * for the report of the reservation the backend already holds. It then joins a second queue
 * through the React bridge and waits for a second report that carries both reservations.
 */
package app.dratalio

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import app.di.TestGraph
import app.poi.PointOfInterestService
import app.wis2.WisService
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableNativeMap
import com.garbenia.bridge.RecordingPromise
import devicekeystore.AndroidKeyStoreProvider
import location.LocationService2
import nl.zallebex.android.domains.dratalio.bridge.DrataLioBridge
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DrataLioRepositoryTest {
    /**
     * The let runs install() before TestGraph is created, so the key store provider is in place
     * when the graph builds its identity service.
     */
    private val graph = AndroidKeyStoreProvider.install().let { TestGraph() }

    @After
    fun tearDown() = graph.backend.stop()

    /**
     * Each post to the location endpoint is a list of reports, so this gives one list of report
     * maps per post.
     */
    private fun reports() = graph.backend.posted("api/virtual-queue/location").map { (it as List<*>).map { report -> report as Map<*, *> } }

    @Test
    fun aQueueJoinIsReportedWithTheVisitorsLocation() {
        // Fine location is granted so the location service may read the simulated fix.
        shadowOf(graph.context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val pois = PointOfInterestService(graph.context, graph.identity, graph.moshi, graph.api, graph.connectivity)
        val location = LocationService2(graph.identity, WisService(graph.identity, graph.api, graph.connectivity), pois, graph.connectivity)
        // These coordinates come back unchanged in each report's coordinates map.
        shadowOf(graph.context.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 51.6490
            longitude = 5.0490
        })
        // Runs the main thread's pending work so the fix is handled before the repository is
        // built.
        ShadowLooper.idleMainLooper()
        val queue = DrataLioRepository(graph.context, graph.moshi, graph.identity, graph.connectivity, graph.api, graph.secondaryApi, location)

        // The reservation the backend holds is reported once it is loaded.
        val first = graph.await { reports().firstOrNull() }.single()
        // The backend's reservation is reported with its poi id as pctId and with the status
        // Queueing.
        assertEquals(listOf("p1", "Queueing", mapOf("latitude" to 51.6490, "longitude" to 5.0490)), listOf(first["pctId"], first["status"], first["coordinates"]))
        // The report id is checked only for its length, 64 characters.
        assertEquals(64, (first["id"] as String).length)

        // A join on the JavaScript side (which the backend now holds) is reported at once, inside the throttle window.
        val join = WritableNativeMap().apply {
            listOf("barcode" to "Q2", "poiId" to "p2", "status" to "boarding", "estimatedBoardingTime" to "2026-12-15T14:05:00+01:00",
                "estimatedEndOfBoarding" to "2026-12-15T14:20:00+01:00", "startedQueueingAt" to "2026-12-15T13:30:00+01:00",
                "calledForBoardingAt" to "2026-12-15T14:04:00+01:00").forEach { (key, value) -> putString(key, value) }
            putInt("groupSize", 2)
            putInt("remainingWaitingTime", 0)
        }
        // The backend is told about the join first, so the reservation list the repository loads
        // after the bridge call already holds it.
        OkHttpClient().newCall(Request.Builder().url(graph.backend.url + "app/api/virtual-queue/statuses")
            .post(join.toString().toRequestBody("application/json".toMediaType())).build()).execute().close()
        val joined = RecordingPromise()
        // The bridge resolves its promise with true once the join is taken.
        DrataLioBridge(ReactApplicationContext(graph.context), queue).joinQueue(join, joined)
        assertEquals(true, joined.value)
        val second = graph.await { reports().getOrNull(1) }
        // The second report carries both reservations in order, and the join's status boarding
        // comes out as Boarding.
        assertEquals(listOf("p1" to "Queueing", "p2" to "Boarding"), second.map { it["pctId"] to it["status"] })
        // The first reservation keeps the same id from one report to the next.
        assertEquals(first["id"], second[0]["id"])
    }
}
