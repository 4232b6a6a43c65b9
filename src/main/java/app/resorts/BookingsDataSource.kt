package app.resorts

import com.squareup.moshi.Types
import dataservice.cache.ConnectionInfo as DataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.zallebex.android.domains.resorts.model.Booking
import retrofit2.Retrofit
import bookings.BookingsApi
import java.lang.reflect.Type

internal class BookingsDataSource(
    retrofit: Retrofit,
): DataSource {

    private val api: BookingsApi = retrofit.create(BookingsApi::class.java)

    override val defaultData: List<Booking> = emptyList()

    override val name: String = "ResortsBookingsService"

    /** The signed-in guest's bookings: dropped on sign-out. */
    override val isAuthRequired = true

    /**
     * The bookings request runs on the IO dispatcher, so callers on the main thread are not
     * blocked.
     */
    override suspend fun fetch(): List<Booking> = withContext(Dispatchers.IO) {
        api.getBookings()
    }
    val isEnabled: Boolean = true

    /**
     * This is the Moshi type for List<Booking> and must match the tracker's type argument.
     */
    override val type: Type = Types.newParameterizedType(List::class.java, Booking::class.java)

}
