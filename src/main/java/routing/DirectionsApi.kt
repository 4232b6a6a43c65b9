package routing

import nl.zallebex.android.domains.directions.datasource.DirectionsRequestParams
import nl.zallebex.android.domains.directions.models.Directions
import retrofit2.http.Body
import retrofit2.http.POST

internal interface DirectionsApi {
    /** The walking route between the two points of the request. */
    @POST("app/api/directions")
    suspend fun fetchRoute(@Body params: DirectionsRequestParams): Directions
}
