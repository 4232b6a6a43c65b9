/*
 * Drives LocationService2 with the POI and WIS services, all built on one TestGraph whose backend
 * serves their data. started grants the location permission and starts the services. moveTo then
 * feeds GPS fixes through the shadow LocationManager and runs the main looper. dataAt waits
 * through graph.await until the current data matches that fix. The tests check geofence flags,
 * walking minutes, park and permission analytics, and the directions request posted to the
 * backend. A fix is only useful after started, since only started services receive it.
 */
package location

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import app.di.TestGraph
import app.directions.DirectionsRepository
import app.poi.PointOfInterestService
import app.wis2.WisService
import com.google.firebase.analytics.FirebaseAnalytics
import com.mapbox.geojson.Point
import geofence.data.LocationData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LocationServicesTest {
    private val graph = TestGraph()
    private val pois = PointOfInterestService(graph.context, graph.identity, graph.moshi, graph.api, graph.connectivity)
    private val wis = WisService(graph.identity, graph.api, graph.connectivity)
    private val analytics = FirebaseAnalytics.getInstance(graph.context)
    /**
     * Each fix gets elapsedRealtimeNanos one minute past the last: the first fix is at 1 min, the
     * second at 2 min.
     */
    private var minutes = 0L

    @After
    fun tearDown() = graph.backend.stop()

    /** The location service with its feeds running, allowed to read the device location. */
    private fun started(): LocationService2 {
        // The permission is granted before start, so the service may read the location from its
        // first fix.
        shadowOf(graph.context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // wis and pois start before the service, in list order.
        return LocationService2(graph.identity, wis, pois, graph.connectivity).also { service ->
            listOf(wis, pois, service).forEach { it.start() }
        }
    }

    /** A fix a minute after the last one, so the provider's interval passes it on. */
    private fun moveTo(latitude: Double, longitude: Double) {
        shadowOf(graph.context.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            // The pre-increment also means the first fix is at 1 minute, not 0.
            elapsedRealtimeNanos = TimeUnit.MINUTES.toNanos(++minutes)
        })
        // Runs the main looper so the fix is delivered before the test goes on.
        ShadowLooper.idleMainLooper()
    }

    private fun LocationService2.dataAt(latitude: Double): LocationData = graph.await {
        // Yields null until the data carries this latitude and both its walking distances and
        // geofences are filled. This keeps an earlier fix's data, or partly built data, from being
        // returned.
        currentData()?.takeIf { it.location?.latitude == latitude && it.walkingDistances.isNotEmpty() && it.geofences.geofences.isNotEmpty() }
    }

    /**
     * Picks events by their name (first) and reads the "value" string of their parameters, or null
     * when there are none.
     */
    private fun tracked(name: String) = analytics.events.filter { it.first == name }.map { it.second?.getString("value") }

    @Test
    fun locationFlowsToLocationDataWithGeofencesAndWalkingMinutes() {
        val service = started()

        moveTo(51.6490, 5.0490) // at the water coaster, in the park and in the queue's geofence
        val inside = service.dataAt(51.6490)
        assertTrue(inside.geofences.isInsidePark() && inside.geofences.isInsideGeofence())
        assertEquals(mapOf("attraction-102" to true), inside.geofences.geofences)
        // At the fix itself p1 is 0 minutes away; p2 and p3 are 6 and 3 minutes away.
        assertEquals(mapOf("p1" to 0, "p2" to 6, "p3" to 3), inside.walkingDistances)

        moveTo(51.70, 5.0490) // about 5 km north: outside every geofence, so no walking minutes
        val away = service.dataAt(51.70)
        assertFalse(away.geofences.isInsidePark() || away.geofences.isInsideGeofence())
        assertEquals(mapOf("attraction-102" to false), away.geofences.geofences)
        // Away from the park, every POI keeps its key but with a null value.
        assertEquals(mapOf("p1" to null, "p2" to null, "p3" to null), away.walkingDistances)
        // Only the last two events ending in _park are compared, so earlier events do not matter;
        // inside must come before outside.
        assertEquals(listOf("inside_park", "outside_park"), analytics.events.map { it.first }.filter { it.endsWith("_park") }.takeLast(2))

        val both = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Both permissions denied is tracked as "denied"; the next result, fine granted and coarse
        // denied, is tracked as "fine_location".
        service.onRequestPermissionsResult(1, both, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        service.onRequestPermissionsResult(1, both, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals(listOf("denied", "fine_location"), tracked("location_permission").takeLast(2))
    }

    @Test
    fun routeComesBackForAPointOfInterestFromTheDeviceLocation() {
        val service = started()
        val directions = DirectionsRepository(graph.api, service)
        // The destination is read from the backend's POI data once it is available.
        val destination = graph.await { pois.getPointOfInterest("p2") }.coordinates!!

        // No location yet: nothing is asked.
        assertThrows(Exception::class.java) { runBlocking { directions.fetchRoute(destination, "p2") } }
        assertEquals(0, graph.backend.posted("app/api/directions").size)

        moveTo(51.6490, 5.0490)
        val route = runBlocking { directions.fetchRoute(destination, "p2") }
        // The route line runs from the device fix (Point takes lng, lat) to the destination.
        assertEquals(listOf(Point.fromLngLat(5.0490, 51.6490), destination), route.toLineString().coordinates())
        // The request body carries the fix as "from" and the POI's coordinates with its id as
        // "to".
        assertEquals(
            mapOf("from" to mapOf("lat" to 51.6490, "lng" to 5.0490), "to" to mapOf("lat" to 51.6510, "lng" to 5.0460, "poiId" to "p2")),
            graph.backend.posted("app/api/directions").single(),
        )
    }
}
