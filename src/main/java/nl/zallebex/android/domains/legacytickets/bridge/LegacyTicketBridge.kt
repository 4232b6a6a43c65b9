/*
 * Exposes the persisted legacy ticket orders to React Native; reading and invalidation are handled
 * by PersistedDataServiceBridge.
 */
package nl.zallebex.android.domains.legacytickets.bridge

import app.tickets.TicketService
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import nl.zallebex.android.app.reactnative.service.PersistedDataServiceBridge
import nl.zallebex.android.domains.legacytickets.LegacyTicketOrder

class LegacyTicketBridge(
    reactContext: ReactApplicationContext,
    service: TicketService
) : PersistedDataServiceBridge<List<LegacyTicketOrder>, TicketService>(
    reactContext,
    service
) {
    override fun getName(): String {
        return "LegacyTicketBridge"
    }

    @ReactMethod
    override fun get(promise: Promise) {
        super.get(promise)
    }

    @ReactMethod
    fun invalidate(promise: Promise) {
        // JavaScript calls this as invalidate; the base class's invalidateStale does the work.
        super.invalidateStale(promise)
    }
}
