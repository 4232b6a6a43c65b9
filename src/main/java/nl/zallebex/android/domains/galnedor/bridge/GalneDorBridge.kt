/*
 * Exposes the persisted GalneDor list service to React Native JavaScript, with both calls handing
 * their Promise to the shared base bridge.
 */
package nl.zallebex.android.domains.galnedor.bridge

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import nl.zallebex.android.app.reactnative.service.PersistedDataServiceBridge
import nl.zallebex.android.domains.galnedor.models.GalneDor
import app.facilitycards.GalneDorService

class GalneDorBridge(
    reactContext: ReactApplicationContext,
    service: GalneDorService
) : PersistedDataServiceBridge<List<GalneDor>, GalneDorService>(
    reactContext,
    service
) {
    @ReactMethod
    override fun get(promise: Promise) {
        super.get(promise)
    }

    @ReactMethod
    fun invalidate(promise: Promise) = super.invalidateStale(promise)

    /**
     * JavaScript looks this module up under this name, so renaming it breaks its callers.
     */
    override fun getName(): String = "GalneDorBridge"
}
