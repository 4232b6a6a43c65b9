/*
 * Exposes the service's current list of ActiveOrder to React Native as the native module
 * "MobileOrderBridge". All fetching and promise handling are inherited from RemoteServiceBridge.
 */
package nl.zallebex.android.domains.mobileorder.bridge

import app.polling.BaseService

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod

import nl.zallebex.android.app.reactnative.service.RemoteServiceBridge
import nl.zallebex.android.domains.mobileorder.model.ActiveOrder

class MobileOrderBridge(reactContext: ReactApplicationContext, service: BaseService<*>) :
    RemoteServiceBridge<List<ActiveOrder>>(reactContext, service) {

    @ReactMethod
    override fun get(promise: Promise) {
        super.get(promise)
    }

    /**
     * JavaScript looks the module up under this name.
     */
    override fun getName() = "MobileOrderBridge"
}
