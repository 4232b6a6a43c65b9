package app.resorts

import com.squareup.moshi.Types
import dataservice.cache.DataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.zallebex.android.domains.resorts.model.Booking
import retrofit2.Retrofit
import bookings.BookingsApi
import java.lang.reflect.Type

internal class BookingsDataSource(
    retrofit: Retrofit,
): DataSource<List<Booking>> {

    private val api: BookingsApi = retrofit.create(BookingsApi::class.java)

    override val emptyBookings: List<Booking> = emptyList()

    override val name: String = "ResortsBookingsService"

    /**
     * The bookings request runs on the IO dispatcher, so callers on the main thread are not
     * blocked.
     */
    override suspend fun fetchBookings(): List<Booking> = withContext(Dispatchers.IO) {
        api.getBookings()
    }
    override val isEnabled: Boolean = true

    /**
     * This is the Moshi type for List<Booking> and must match the DataSource type argument.
     */
    override val responseType: Type = Types.newParameterizedType(List::class.java, Booking::class.java)

}
