/*
 * Reads JSON with Moshi into Directions and the point types, and checks how they turn into map
 * geometry.
 */
package nl.zallebex.android.domains.directions

import com.mapbox.geojson.Point
import com.squareup.moshi.Moshi
import nl.zallebex.android.domains.directions.models.Directions
import nl.zallebex.android.domains.directions.models.PointDestination
import nl.zallebex.android.domains.directions.models.PointFrom
import org.junit.Assert.assertEquals
import org.junit.Test

class DirectionsJsonTest {
    private val moshi = Moshi.Builder().build()
    private val adapter = moshi.adapter(Directions::class.java)

    @Test
    fun readsRouteAndDrawsFirstLine() {
        val directions = adapter.fromJson(
            """{"distanceMeters":120.5,"travelTime":90.0,"lines":[
              {"geometry":{"coordinates":[[5.05,51.65],[5.06,51.66]]}},{"geometry":{}}]}"""
        )!!
        assertEquals(120.5, directions.distance, 0.0)
        // A geometry without coordinates reads as an empty list, not null.
        assertEquals(emptyList<List<Double>>(), directions.lines[1].geometry.coordinates)
        assertEquals(
            listOf(Point.fromLngLat(5.05, 51.65), Point.fromLngLat(5.06, 51.66)),
            directions.toLineString().coordinates()
        )
        // With no lines, the line string is empty rather than an error.
        assertEquals(0, adapter.fromJson("""{"distanceMeters":0,"travelTime":0,"lines":[]}""")!!.toLineString().coordinates().size)
    }

    @Test
    fun pointsTakeLatitudeAndLongitudeFromMapPoint() {
        val map = Point.fromLngLat(5.05, 51.65)
        // Point is built longitude first, but the JSON puts lat before lng.
        assertEquals("""{"lat":51.65,"lng":5.05,"poiId":"p1"}""", moshi.adapter(PointDestination::class.java).toJson(PointDestination(map, "p1")))
        assertEquals(PointFrom(51.65, 5.05), moshi.adapter(PointFrom::class.java).fromJson("""{"lat":51.65,"lng":5.05}"""))
    }
}
