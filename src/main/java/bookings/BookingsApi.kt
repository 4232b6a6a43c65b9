package bookings

import nl.zallebex.android.domains.resorts.model.Booking
import retrofit2.http.GET

interface BookingsApi {
    /** The signed-in guest's resort bookings. */
    @GET("api/resorts/bookings")
    suspend fun getBookings(): List<Booking>
}
