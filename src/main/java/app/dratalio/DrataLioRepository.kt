/*
 * Keeps a cached list of DrataLioStatus entries and reports the device's location for them to
 * VirtualQueueApi, which is built from the second Retrofit instance, while DrataLioService on the
 * first one backs the cache. The init block seeds the cache with the service's default data and
 * starts a StatusCollector on stateFlow, which calls invokeReportLocation for each successful
 * state. addStatus and removeStatus rewrite the list through hydrate and then call
 * launchRemoteFetch. lastLocationTime is shared by addStatus and the report path and limits
 * reports to one per interval.
 */
package app.dratalio

import android.content.Context
import api.VirtualQueueApi
import app.extensions.formatIsoOffset
import app.extensions.toAmsterdamTime
import app.identity.IdentityService
import app.network.ConnectivityMonitor
import app.polling.CachedRepository
import util.DeviceInfo
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import location.LocationService2 as LocationService
import nl.zallebex.android.domains.dratalio.model.DrataLioStatus
import report.Coordinates
import report.LocationReport
import retrofit2.Retrofit
import timber.log.Timber
import java.security.MessageDigest
import java.time.ZonedDateTime

class DrataLioRepository(
    context: Context,
    moshi: Moshi,
    identityService: IdentityService,
    connectivityObserver: ConnectivityMonitor,
    retrofit: Retrofit,
    secondaryRetrofit: Retrofit,
    private val locationService: LocationService,
) : CachedRepository<List<DrataLioStatus>>(
    context = context,
    query = DrataLioService(retrofit),
    identityService = identityService,
    moshi = moshi,
    connectivityObserver = connectivityObserver,
) {

    /**
     * The cast holds only if getQuery() returns the DrataLioService given to the base constructor;
     * anything else throws ClassCastException.
     */
    private val query = getQuery() as DrataLioService
    private val scope = getScope()
    private val queueApi: VirtualQueueApi = secondaryRetrofit.create(VirtualQueueApi::class.java)
    /**
     * Start time of the latest report attempt; null lets the next successful state report at once.
     */
    private var lastLocationTime: ZonedDateTime? = null
    private val appContext = context
    private val moshi = moshi

    init {
        hydrate(query.defaultData)

        scope.launch {
            stateFlow.collect(StatusCollector(this@DrataLioRepository))
        }
    }

    /**
     * Hashes "poiId:startedQueueingAt:deviceId" as UTF-8 with SHA-256 and prints the 32 bytes as
     * 64 lowercase hex characters, so one device gets the same id for the same queue entry every
     * time.
     */
    private fun sha256Signature(poiId: String, startedQueueingAt: ZonedDateTime): String {
        val androidId = DeviceInfo.getDeviceId(appContext)
        val credentials = "$poiId:${startedQueueingAt.formatIsoOffset()}:$androidId"
        return MessageDigest.getInstance("SHA-256")
            .digest(credentials.toByteArray(Charsets.UTF_8))
            .joinToString(separator = "") { b -> "%02x".format(b) }
    }

    internal suspend fun invokeReportLocation(data: List<DrataLioStatus>) {
        reportLocationUpdate(data)
    }

    private suspend fun reportLocationUpdate(data: List<DrataLioStatus>) {
        if (data.isEmpty()) return

        // Only a Long stored under locationUpdateInterval is used; any other type fails the safe
        // cast and falls back to staleMillis, and both are read as milliseconds.
        val interval = query.queryParams?.get("locationUpdateInterval") as? Long ?: query.staleMillis
        val locationUpdate = lastLocationTime

        // Integer division truncates, so 90_500 ms throttles for 90 s after the last attempt,
        // while anything under 1000 ms gives zero seconds and does not throttle.
        if (locationUpdate != null && locationUpdate.plusSeconds(interval / 1000).isAfter(ZonedDateTime.now())) {
            Timber.d("Throttling Virtual Queue location update.")
            return
        }

        // With no location, lastLocationTime is left untouched, so the next success tries again.
        val location = locationService.getLocation() ?: return

        val sentAt = ZonedDateTime.now()
        lastLocationTime = sentAt

        val params = data.map { status ->
            LocationReport(
                // A reproducible but opaque hash to abstract the visitor and submission
                id = sha256Signature(status.poiId, status.startedQueueingAt),
                pctId = status.poiId,
                coordinates = Coordinates(location.latitude, location.longitude),
                occurredAt = ZonedDateTime.now().toAmsterdamTime().formatIsoOffset(),
                status = when (status.calledForBoardingAt) {
                    null -> "Queueing"
                    else -> "Boarding"
                },
                startedQueueingAt = status.startedQueueingAt.toString(),
                estimatedBoardingTime = status.estimatedBoardingTime.toString(),
            )
        }

        try {
            withContext(Dispatchers.IO) { queueApi.reportLocation(params) }
            // A status added while this call was out cleared the time: its report must not wait.
            if (lastLocationTime == sentAt) lastLocationTime = ZonedDateTime.now()
        } catch (e: Exception) {
            // A failed call clears the throttle so that the next successful state retries at once.
            lastLocationTime = null
            Timber.e(e, "${query.name}: Error reporting location")
        }
    }

    fun addStatus(status: DrataLioStatus) {
        // A new status is reported on the next success, not after the throttle window. The throttle
        // is cleared before the new list is published, or the collector may see the old time.
        lastLocationTime = null
        // A status whose poiId is already in the list is appended as a second entry, not replaced.
        hydrate(currentData.orEmpty() + status)
        launchRemoteFetch()
    }

    /**
     * Moshi returns null for the JSON literal null, and the !! turns that into a
     * NullPointerException.
     */
    fun parseStatus(json: String): DrataLioStatus = moshi.adapter(DrataLioStatus::class.java).fromJson(json)!!

    fun removeStatus(poiId: String) {
        hydrate(currentData.orEmpty().filter { it.poiId != poiId })
        launchRemoteFetch()
    }
}
