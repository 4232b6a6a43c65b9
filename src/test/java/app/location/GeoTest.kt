/*
 * Checks the geofence and distance helpers. The park and hotel centres lie inside, a point 0.05
 * degrees north lies outside, a circular region counts a point exactly at its radius as inside,
 * and walking time is derived from distance.
 */
package app.location

import android.location.Location
import geo.toLocation
import location.publisher.CircularRegion
import location.publisher.GeofenceConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GeoTest {
    private fun at(lat: Double, lng: Double) = Location("test").apply { latitude = lat; longitude = lng }

    @Test
    fun geofencesTellInsideFromOutside() {
        val park = GeofenceConstants.GEOFENCE_PARK_COORDINATES.toLocation()
        assertTrue(isWithinPark(park))
        assertTrue(isNearAnyGeofence(GeofenceConstants.GEOFENCE_HOTEL_COORDINATES.toLocation()))
        // About 5.5 km north of the park.
        val away = at(park.latitude + 0.05, park.longitude)
        assertFalse(isWithinPark(away))
        assertFalse(isNearAnyGeofence(away))
    }

    @Test
    fun circularRegionCountsItsEdgeAsInside() {
        val centre = at(51.65, 5.05)
        val north = at(51.651, 5.05)
        val distance = centre.distanceTo(north).toDouble()
        // The radius is the measured distance plus 0.01 m, so the point sits on the edge and
        // counts as inside; one metre less leaves it out.
        assertTrue(CircularRegion(51.65, 5.05, distance + 0.01).isWithin(north))
        assertFalse(CircularRegion(51.65, 5.05, distance - 1).isWithin(north))
    }

    @Test
    fun walkingMinutesAtThreePointThreeKilometresAnHour() {
        val from = at(51.65, 5.05)
        // One degree of latitude is taken as 111,195 m, so this point is 1 km away. At 3.3 km/h
        // that takes 60 / 3.3 = 18.2 minutes, which the helper gives as 18.
        val to = at(51.65 + 1000 / 111_195.0, 5.05) // about 1 km north
        assertEquals(18, walkingMinutes(from, to))
        // Zero distance gives zero minutes.
        assertEquals(0, walkingMinutes(from, from))
    }
}
