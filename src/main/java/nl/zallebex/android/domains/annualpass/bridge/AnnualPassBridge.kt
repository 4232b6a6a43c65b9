/*
 * Exposes a persisted list of AnnualPass values to React Native as the module "AnnualPassBridge",
 * handing both JS-callable methods to PersistedDataServiceBridge with the given service. Results
 * go back to JS through the Promise each call receives.
 */
package nl.zallebex.android.domains.annualpass.bridge

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import app.annualpass.AnnualPassService
import nl.zallebex.android.app.reactnative.service.PersistedDataServiceBridge
import nl.zallebex.android.domains.annualpass.AnnualPass

public class AnnualPassBridge(reactContext: ReactApplicationContext,
                                service: AnnualPassService)
    : PersistedDataServiceBridge<List<AnnualPass>, AnnualPassService>(reactContext, service) {
    override fun getName(): String {
        return "AnnualPassBridge"
    }

    /**
     * Invalidate the annualpass data if it is stale.
     */
    @ReactMethod
    public fun invalidate(promise: Promise) {
        super.invalidateStale(promise)
    }

    @ReactMethod
    override fun get(promise: Promise) {
        super.get(promise)
    }
}
