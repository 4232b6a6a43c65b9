package app.facilitycards

import android.content.Context
import api.galnedor.GalneDorApi
import app.identity.IdentityService
import app.network.ConnectivityMonitor
import app.polling.CachedRepository
import com.squareup.moshi.Moshi
import dataservice.cache.ListQuery
import nl.zallebex.android.domains.galnedor.models.GalneDor
import retrofit2.Retrofit

/** The facility cards of the signed-in account. */
class GalneDorService(
    context: Context,
    moshi: Moshi,
    identityService: IdentityService,
    retrofit: Retrofit,
    connectivityObserver: ConnectivityMonitor,
) : CachedRepository<List<GalneDor>>(
    context,
    ListQuery("GalneDorService", GalneDor::class.java) { retrofit.create(GalneDorApi::class.java).fetchFacilityCards() },
    identityService,
    moshi,
    connectivityObserver,
)
