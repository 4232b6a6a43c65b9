/*
 * Hands CachedRepository a query named "TicketService" for LegacyTicketOrder lists. The query's
 * fetch creates the Retrofit proxy inside the lambda, so every fetch calls retrofit.create again.
 * The context, Moshi, identity service and connectivity monitor all go to the base class.
 */
package app.tickets

import android.content.Context
import app.identity.IdentityService
import app.network.ConnectivityMonitor
import app.polling.CachedRepository
import com.squareup.moshi.Moshi
import dataservice.cache.ListQuery
import nl.zallebex.android.domains.legacytickets.LegacyTicketOrder
import retrofit2.Retrofit
import retrofit2.http.GET

interface LegacyTicketApi {
    /**
     * The path is relative to the injected Retrofit's base URL. As a suspend call it returns the
     * parsed list, and it throws on a non-2xx response.
     */
    @GET("app/api/tickets")
    suspend fun getTicketOrders(): List<LegacyTicketOrder>
}

/** The signed-in account's ticket orders from the primary API (the legacy tickets). */
class TicketService(
    context: Context,
    moshi: Moshi,
    identityService: IdentityService,
    retrofit: Retrofit,
    connectivityObserver: ConnectivityMonitor,
) : CachedRepository<List<LegacyTicketOrder>>(
    context,
    ListQuery("TicketService", LegacyTicketOrder::class.java) { retrofit.create(LegacyTicketApi::class.java).getTicketOrders() },
    identityService,
    moshi,
    connectivityObserver,
)
