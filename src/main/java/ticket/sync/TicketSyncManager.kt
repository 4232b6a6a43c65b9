/*
 * Supplies the tickets list through CachedRepository. Its ListQuery fetches the tickets with a GET
 * on api/tickets through a TicketApi built from the given Retrofit, and a new TicketApi is created
 * on every fetch.
 */
package ticket.sync

import android.content.Context
import app.identity.IdentityService
import app.network.ConnectivityMonitor
import app.polling.CachedRepository
import com.squareup.moshi.Moshi
import dataservice.cache.ListQuery
import nl.zallebex.android.domains.tickets.Ticket
import retrofit2.Retrofit
import retrofit2.http.GET

interface TicketApi {
    /**
     * A relative path, resolved against the Retrofit instance's base URL.
     */
    @GET("api/tickets")
    suspend fun getTickets(): List<Ticket>
}

/** The signed-in account's tickets from the cloud API. */
class TicketSyncManager(
    context: Context,
    moshi: Moshi,
    identityService: IdentityService,
    connectivityObserver: ConnectivityMonitor,
    retrofit: Retrofit,
) : CachedRepository<List<Ticket>>(
    context,
    ListQuery("TicketSyncManager", Ticket::class.java) { retrofit.create(TicketApi::class.java).getTickets() },
    identityService,
    moshi,
    connectivityObserver,
)
