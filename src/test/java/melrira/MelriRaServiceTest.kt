package melrira

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import app.di.TestGraph
import location.publisher.GeofenceConstants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MelriRaServiceTest {
    private val graph = TestGraph()
    private val park = GeofenceConstants.GEOFENCE_PARK_COORDINATES
    private val notifies get() = graph.backend.posted("app/api/melrira/notify")

    /** Later tests in this process start signed out. */
    @After
    fun tearDown() {
        graph.identity.signOut()
        graph.backend.stop()
    }

    private var minutes = 0L

    /** A fix a minute after the last one, so the provider's interval passes it on. */
    private fun moveTo(latitude: Double) {
        val manager = graph.context.getSystemService(LocationManager::class.java)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            longitude = park.longitude()
            elapsedRealtimeNanos = TimeUnit.MINUTES.toNanos(++minutes)
        })
        ShadowLooper.idleMainLooper()
    }

    /** Settles the asynchronous calls, then reads how many notifies reached the backend. */
    private fun settledNotifies(): Int {
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        return notifies.size
    }

    @Test
    fun notifiesOnceNearThenHoldsForFifteenMinutesUntilSignOut() {
        shadowOf(graph.context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        graph.identity.signUp(graph.context, "guest@park.example", "secret-1", {}, {})
        graph.identity.signIn(graph.context, "guest@park.example", "secret-1", {}, {})
        val service = MelriRaService(graph.context, graph.api, graph.identity).also { it.start() }

        moveTo(park.latitude())
        assertEquals(mapOf("beaconId" to "eddystone:f7826da6bc5b71e0893e:4d496b724a69"), graph.await { notifies.firstOrNull() })

        // Leaving and coming back within 15 minutes sends nothing.
        moveTo(park.latitude() + 0.05)
        moveTo(park.latitude())
        assertEquals(1, settledNotifies())

        // Signing out clears the interval: signing in again near the tree notifies at once.
        graph.identity.signOut()
        graph.identity.signIn(graph.context, "guest@park.example", "secret-1", {}, {})
        assertEquals(2, settledNotifies())
        service.stop()
    }
}
