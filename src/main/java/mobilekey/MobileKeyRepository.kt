/*
 * Caches the guest's mobile keys fetched through MobileKeyRemoteSource and offers lookups by
 * booking id, which DoorScanner uses. Reads go through getKeys, which uses the base repository's
 * current state. start asks for a remote fetch when a held key is expired.
 */
package mobilekey

import android.content.Context
import android.os.Build
import app.identity.IdentityService
import logging.Logger
import app.network.ConnectivityMonitor
import app.polling.CachedRepository
import app.polling.Resource
import util.DeviceInfo
import com.squareup.moshi.Moshi
import mobilekey.source.MobileKeySource
import nl.zallebex.android.domains.mobilekey.model.MobileKey
import retrofit2.Retrofit

class MobileKeyRepository(
    private val context: Context,
    retrofit: Retrofit,
    identityService: IdentityService,
    moshi: Moshi,
    connectivityObserver: ConnectivityMonitor,
) : CachedRepository<List<MobileKey>>(
    context = context,
    query = MobileKeyRemoteSource(retrofit),
    identityService = identityService,
    moshi = moshi,
    connectivityObserver = connectivityObserver,
), MobileKeySource {


    override fun start() {
        super.start()

        // A refetch runs on start only when at least one held key is expired.
        if (hasActiveKey()) {
            super.launchRemoteFetch()
        }
    }

    /**
     * True when any key reports isExpired; an empty key list gives false.
     */
    private fun hasActiveKey() = getKeys().any(MobileKey::isExpired)

    /**
     * Returns the first key whose metadata booking id matches, or null when none does.
     */
    fun findKeyByBookingId(bookingId: String) = getKeys().find { it.metadata.bookingId == bookingId }

    /**
     * Uses the last successful fetch; in any other state it falls back to the query's default data.
     */
    fun getKeys(): List<MobileKey> = when (val result = stateFlow.value) {
        is Resource.ResourceSuccess -> result.data.orEmpty()
        else -> getQuery().defaultData as List<MobileKey>
    }

    fun sendRemoteLog(message: String, scope: String) {
        // Builds a map of the message, device id, platform, device name and scope, and writes its
        // toString through Logger.log.
        val data = mapOf(
            "message" to message,
            "deviceId" to DeviceInfo.getDeviceId(context),
            "platform" to "android",
            "deviceName" to "${Build.MANUFACTURER} ${Build.MODEL}",
            "scope" to scope,
        )
        Logger.log(data.toString())
    }
}
