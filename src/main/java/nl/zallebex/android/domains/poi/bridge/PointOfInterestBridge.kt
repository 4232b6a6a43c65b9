/*
 * Exposes a points-of-interest service to React Native JavaScript as a module that yields a list
 * of PointOfInterest, leaving all fetching to RemoteServiceBridge.
 */
package nl.zallebex.android.domains.poi.bridge

import app.polling.BaseService
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import nl.zallebex.android.app.reactnative.service.RemoteServiceBridge
import nl.zallebex.android.domains.poi.PointOfInterest

class PointOfInterestBridge(reactContext: ReactApplicationContext, pointOfInterestService: BaseService<*>):
    RemoteServiceBridge<List<PointOfInterest>>(reactContext, pointOfInterestService) {

    override fun getName(): String {
        return "PointOfInterestBridge"
    }

    @ReactMethod
    override fun get(promise: Promise) {
        super.get(promise)
    }
}
