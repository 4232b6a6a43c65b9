/*
 * Fetches the annual passes of the signed-in account with a Retrofit GET and hands the loading to
 * CachedRepository, together with Moshi, the identity service and the connectivity monitor.
 */
package app.annualpass

import android.content.Context
import app.identity.IdentityService
import app.network.ConnectivityMonitor
import app.polling.CachedRepository
import com.squareup.moshi.Moshi
import dataservice.cache.ListQuery
import nl.zallebex.android.domains.annualpass.AnnualPass
import retrofit2.Retrofit
import retrofit2.http.GET

interface AnnualPassApi {
    /**
     * The ListQuery lambda calls this and creates the Retrofit proxy again on every call.
     */
    @GET("app/api/annualpasses")
    suspend fun getAnnualPasses(): List<AnnualPass>
}

/** The annual passes linked to the signed-in account. */
class AnnualPassService(
    context: Context,
    moshi: Moshi,
    identityService: IdentityService,
    retrofit: Retrofit,
    connectivityObserver: ConnectivityMonitor,
) : CachedRepository<List<AnnualPass>>(
    context,
    ListQuery("AnnualPassService", AnnualPass::class.java) { retrofit.create(AnnualPassApi::class.java).getAnnualPasses() },
    identityService,
    moshi,
    connectivityObserver,
)
