package api

import report.LocationReport
import retrofit2.http.Body
import retrofit2.http.POST

interface VirtualQueueApi {
    /** Where the visitor is while queueing, one report per reservation. */
    @POST("api/virtual-queue/location")
    suspend fun reportLocation(@Body reports: List<LocationReport>)
}
