package nl.zallebex.android.domains.tickets.bridge

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import nl.zallebex.android.app.reactnative.service.PersistedDataServiceBridge
import nl.zallebex.android.domains.tickets.Ticket
import ticket.sync.TicketSyncManager

/**
 * Bridges ticket data from the [TicketSyncManager] to React Native.
 *
 * Exposes `get` and `invalidate` to JS so the app can query ticket data.
 * The module name is "TicketBridge" and must match the JS side.
 */
class TicketBridge(
    reactContext: ReactApplicationContext,
    service: TicketSyncManager
) : PersistedDataServiceBridge<List<Ticket>, TicketSyncManager>(reactContext, service) {

    /**
     * React Native registers the module under this name, so renaming it breaks every JS call to
     * this module.
     */
    override fun getName(): String = "TicketBridge"

    @ReactMethod
    override fun get(promise: Promise) = super.get(promise)

    /**
     * JS calls this as `invalidate`, but it runs the parent's `invalidateStale`.
     */
    @ReactMethod
    fun invalidate(promise: Promise) = super.invalidateStale(promise)
}
