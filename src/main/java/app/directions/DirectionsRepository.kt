/*
 * Requests a route from the device's current location to a given point through a directions API
 * built from Retrofit; start and stop do nothing.
 */
package app.directions

import android.location.Location
import geo.LocationToPointMapper
import com.mapbox.geojson.Point
import location.LocationService2
import nl.zallebex.android.domains.directions.datasource.DirectionsRequestParams
import nl.zallebex.android.domains.directions.models.Directions
import nl.zallebex.android.domains.directions.models.PointDestination
import nl.zallebex.android.domains.directions.models.PointFrom
import app.polling.SurveyHost
import routing.DirectionsApi
import retrofit2.Retrofit

internal class DirectionsRepository(
    private val retrofit: Retrofit,
    private val locationService: LocationService2,
    ): SurveyHost {

    private val directionsApi = retrofit.create(DirectionsApi::class.java)

    override fun start() {}

    override fun stop() {}

    suspend fun fetchRoute(pointTo: Point, destinationId: String): Directions {
        // When no location is known, the call fails with a plain Exception before any request is
        // sent.
        val pointFrom =
            locationService.getLocation()?.let { location: Location ->
                PointFrom(LocationToPointMapper.map(location))
            } ?: throw Exception()
        // The destination id is sent inside the request params together with the target point.
        val params = DirectionsRequestParams(from = pointFrom, to = PointDestination(pointTo, destinationId))
        return directionsApi.fetchRoute(params)
    }
}
