/*
 * Exposes the bookings of a ResortBookingsTracker to React Native JavaScript as a list of Booking,
 * with get and invalidate forwarding to PersistedDataServiceBridge.
 */
package nl.zallebex.android.domains.resorts.bridge

import app.resorts.ResortBookingsTracker
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import nl.zallebex.android.app.reactnative.service.PersistedDataServiceBridge
import nl.zallebex.android.domains.resorts.model.Booking

class ResortsBookingsBridge(reactContext: ReactApplicationContext, service: ResortBookingsTracker):
        PersistedDataServiceBridge<List<Booking>, ResortBookingsTracker>(reactContext, service) {

    override fun getName(): String {
        return "ResortsBookingsBridge"
    }

    @ReactMethod
    override fun get(promise: Promise) {
        super.get(promise)
    }

    /**
     * Exposed to JavaScript as invalidate, but runs the superclass's invalidateStale with the same
     * promise.
     */
    @ReactMethod
    fun invalidate(promise: Promise) {
        super.invalidateStale(promise)
    }
}
