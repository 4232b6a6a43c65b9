package app.dratalio

import app.dratalio.api.DrataLioApi
import com.squareup.moshi.Types
import dataservice.cache.ConnectionInfo as CacheSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.zallebex.android.domains.dratalio.model.DrataLioStatus
import retrofit2.Retrofit
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

class DrataLioService(
    retrofit: Retrofit,
) : CacheSource {
    override val name = "DrataLioService"

    private val api: DrataLioApi = retrofit.create(DrataLioApi::class.java)

    /**
     * Generic types are erased at runtime, so List<DrataLioStatus> has to be built explicitly
     * for deserialization.
     */
    override val type: Type = Types.newParameterizedType(List::class.java, DrataLioStatus::class.java)

    /**
     * Always an empty list here; statuses are only returned from fetch.
     */
    override val defaultData: List<DrataLioStatus> = listOf()
    /**
     * These flags can only be set in this class, and nothing here sets them, so they stay false.
     */
    var isCancelled: Boolean = false
        private set
    var isRetrying: Boolean = false
        private set
    var isRefreshing: Boolean = false
        private set
    val isEnabled: Boolean = true
    /**
     * Cached statuses are fetched again after 60,000 ms and dropped after 900,000 ms; a retry
     * comes after 120,000 ms.
     */
    override val staleMillis: Long = TimeUnit.MINUTES.toMillis(1)
    override val expiryMillis: Long = TimeUnit.MINUTES.toMillis(15)
    val retryIntervalMillis: Long = TimeUnit.MINUTES.toMillis(2)

    // Location update interval of 160 seconds, in milliseconds
    val queryParams: Map<String, Long> =
        mapOf(
            "locationUpdateInterval" to TimeUnit.SECONDS.toMillis(160),
        )

    override suspend fun fetch(): List<DrataLioStatus> =
        withContext(Dispatchers.IO) {
            api.getStatuses()
        }
}
