/*
 * Retrofit interface for virtual queue statuses; its suspend call throws on HTTP or network
 * failure.
 */
package app.dratalio.api

import nl.zallebex.android.domains.dratalio.model.DrataLioStatus
import retrofit2.http.GET

interface DrataLioApi {
    /** The visitor's virtual queue reservations. */
    @GET("app/api/virtual-queue/statuses")
    suspend fun getStatuses(): List<DrataLioStatus>
}
