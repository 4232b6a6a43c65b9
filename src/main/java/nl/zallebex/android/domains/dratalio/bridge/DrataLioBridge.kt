package nl.zallebex.android.domains.dratalio.bridge

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import nl.zallebex.android.app.reactnative.service.PersistedDataServiceBridge
import nl.zallebex.android.domains.dratalio.model.DrataLioStatus
import app.dratalio.DrataLioRepository

/**
 * Bridges virtual queue operations from React Native to the [DrataLioRepository].
 *
 * Exposes `get`, `invalidate`, `joinQueue`, and `exitQueue` to JS so the app can join/leave
 * virtual queues and query queue status. The module name is "DrataLioBridge" and must match
 * the JS side.
 */
class DrataLioBridge(
    reactContext: ReactApplicationContext,
    private val service: DrataLioRepository
) : PersistedDataServiceBridge<List<DrataLioStatus>, DrataLioRepository>(reactContext, service) {

    override fun getName(): String = "DrataLioBridge"

    @ReactMethod
    override fun get(promise: Promise) = super.get(promise)

    @ReactMethod
    fun invalidate(promise: Promise) = super.invalidateStale(promise)

    /**
     * Parses the map into a status and stores it. Resolves true on success. Any parse or store
     * exception rejects the promise instead of reaching the bridge thread.
     */
    @ReactMethod
    fun joinQueue(json: ReadableMap, promise: Promise) {
        try {
            // Parses from the map's string form, so a map whose string form isn't the expected
            // JSON fails here.
            val status = service.parseStatus(json.toString())
            service.addStatus(status)
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    @ReactMethod
    fun exitQueue(poi: String, promise: Promise) {
        // Nothing is caught here, and the promise resolves true without checking whether a status
        // existed for `poi`.
        service.removeStatus(poi)
        promise.resolve(true)
    }
}
