package app.dratalio

import Am.d0_2
import app.dratalio.api.DrataLioApi
import com.squareup.moshi.Types
import dataservice.cache.CacheSource
import kotlinx.coroutines.withContext
import nl.zallebex.android.domains.dratalio.model.DrataLioStatus
import retrofit2.Retrofit
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

class DrataLioService(
    retrofit: Retrofit,
) : CacheSource<List<DrataLioStatus>> {
    override val serviceName = "DrataLioService"

    private val api: DrataLioApi = retrofit.create(DrataLioApi::class.java)

    /**
     * Generic types are erased at runtime, so List<DrataLioStatus> has to be built explicitly
     * for deserialization.
     */
    override val responseType: Type = Types.newParameterizedType(List::class.java, DrataLioStatus::class.java)

    /**
     * Always an empty list here; statuses are only returned from fetchStatuses.
     */
    override val items: List<DrataLioStatus> = listOf()
    /**
     * These flags can only be set in this class, and nothing here sets them, so they stay false.
     */
    override var isCancelled: Boolean = false
        private set
    override var isRetrying: Boolean = false
        private set
    override var isRefreshing: Boolean = false
        private set
    override val isEnabled: Boolean = true
    /**
     * This gives a 60,000 to 900,000 ms refresh range, with a retry after 120,000 ms.
     */
    override val minIntervalMillis: Long = TimeUnit.MINUTES.toMillis(1)
    override val maxIntervalMillis: Long = TimeUnit.MINUTES.toMillis(15)
    override val retryIntervalMillis: Long = TimeUnit.MINUTES.toMillis(2)

    // Location update interval of 160 seconds, in milliseconds
    override val queryParams: Map<String, Long> =
        mapOf(
            "locationUpdateInterval" to TimeUnit.SECONDS.toMillis(160),
        )

    override suspend fun fetchStatuses(): List<DrataLioStatus> =
        withContext(d0_2.b()) {
            api.getStatuses()
        }
}
