/*
 * Declares a Retrofit suspend GET call that returns a decoded list of GalneDor items.
 */
package api.galnedor

import nl.zallebex.android.domains.galnedor.models.GalneDor

import retrofit2.http.GET

interface GalneDorApi {

    @GET("app/api/galnedor")
    suspend fun fetchFacilityCards(): List<GalneDor>

}
