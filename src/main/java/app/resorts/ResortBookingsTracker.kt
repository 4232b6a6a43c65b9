package app.resorts

import android.content.Context
import app.identity.IdentityService
import app.network.ConnectivityMonitor
import app.polling.CachedRepository
import app.polling.Resource
import com.squareup.moshi.Moshi
import analytics.Analytics
import kotlinx.coroutines.launch
import nl.zallebex.android.domains.resorts.model.Booking
import retrofit2.Retrofit

class ResortBookingsTracker(
    context: Context,
    moshi: Moshi,
    identityService: IdentityService,
    retrofit: Retrofit,
    connectivityObserver: ConnectivityMonitor
) : CachedRepository<List<Booking>>(context, BookingsDataSource(retrofit), identityService, moshi, connectivityObserver) {

    init {
        // This collects for as long as scope lives. Only success states reach analytics, so
        // loading and error states never set the property.
        getScope().launch {
            stateFlow.collect {
                (it as? Resource.ResourceSuccess<List<Booking>>)?.let {
                    trackGuestResort(it.data)
                }
            }
        }

    }

    private fun trackGuestResort(bookings: List<Booking>) {
        // Gives "none" for an empty list. Gives "unknown" when the first booking has no details or
        // no propertyCode. Otherwise the code is lowercased.
        val guestResort =
            if (bookings.isNotEmpty())
            // todo: only one booking here..? why list then
            //  assunming one booking, first details propertyCode
                bookings.first().bookings.firstOrNull()?.propertyCode?.lowercase() ?: "unknown"
            else "none"
        Analytics.setUserProperty("guest_resort", guestResort)
    }
}
