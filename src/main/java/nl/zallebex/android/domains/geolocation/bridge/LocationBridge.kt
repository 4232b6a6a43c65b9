/*
 * Exposes a location service to React Native JavaScript as LocationBridge: get returns
 * LocationData through the inherited bridge, and restartLocationUpdates restarts the service.
 */
package nl.zallebex.android.domains.geolocation.bridge

import app.polling.BaseService
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import geofence.data.LocationData
import location.LocationService2
import nl.zallebex.android.app.reactnative.service.RemoteServiceBridge

class LocationBridge(reactContext: ReactApplicationContext, locationService: BaseService<*>) : RemoteServiceBridge<LocationData>(reactContext, locationService) {

    override fun getName(): String {
        return "LocationBridge"
    }

    @ReactMethod
    override fun get(promise: Promise) {
        super.get(promise)
    }

    @ReactMethod
    fun restartLocationUpdates(promise: Promise) {
        (this.service() as LocationService2).stop()
        (this.service() as LocationService2).start()
        // Stop runs before start, and true is resolved once both calls return; the cast needs the
        // bridge built with a LocationService2, since the constructor accepts any BaseService.
        promise.resolve(true)
    }
}
