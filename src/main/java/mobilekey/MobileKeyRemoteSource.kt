/*
 * Describes the remote source of the signed-in guest's mobile keys for the caching layer. It gives
 * the layer a name, the Moshi payload type for a list of MobileKey, and a fetch that calls
 * MobileKeyApi on the IO dispatcher.
 */
package mobilekey

import com.squareup.moshi.Types
import dataservice.cache.ConnectionInfo as RemoteSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobilekey.api.MobileKeyApi
import nl.zallebex.android.domains.mobilekey.model.MobileKey
import retrofit2.Retrofit
import java.lang.reflect.Type

class MobileKeyRemoteSource(
    retrofit: Retrofit,
) : RemoteSource {

    override val name: String = "MobileKeyService"
    /** The signed-in guest's keys: dropped on sign-out. */
    override val isAuthRequired = true
    /**
     * A getter, so payloadType is read at access time, after construction has set it.
     */
    override val type: Type get() = payloadType
    /**
     * Always empty; keys come only from fetch.
     */
    override val defaultData: List<MobileKey> = emptyList()
    fun isCacheable() = true

    private val api = retrofit.create(MobileKeyApi::class.java)
    private val payloadType: Type = Types.newParameterizedType(List::class.java, MobileKey::class.java)

    /**
     * Runs the Retrofit call on Dispatchers.IO, off the caller's thread.
     */
    override suspend fun fetch(): List<MobileKey> = withContext(Dispatchers.IO) {
        api.getMobileKeys()
    }
}
