/*
 * Connects the mobile key door scanner and the stored key list to React Native. initialize starts
 * a coroutine that collects the scanner's events through OpeningStateCollector. Each event reaches
 * onOpeningStateChanged, which maps the state to a named JS event and sends it through sendEvent.
 * invalidate cancels that coroutine. startScanning and stopScanning resolve their promise with
 * true as soon as the scanner call returns, without waiting for a door to be found.
 */
package nl.zallebex.android.domains.mobilekey.bridge

import android.os.Bundle
import androidx.core.os.bundleOf
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import mobilekey.DoorScanner
import mobilekey.MobileKeyRepository
import mobilekey.OpeningState
import mobilekeyerror.OpeningException
import nl.zallebex.android.app.reactnative.service.PersistedDataServiceBridge
import nl.zallebex.android.domains.mobilekey.model.MobileKey
import events.emit

class MobileKeyBridge(
    private val reactContext: ReactApplicationContext,
    mobileKeyService: MobileKeyRepository,
    private val mobileKeyDoorService: DoorScanner,
) : PersistedDataServiceBridge<List<MobileKey>, MobileKeyRepository>(reactContext, mobileKeyService) {

    /**
     * With a SupervisorJob, a failing child coroutine does not cancel the scope itself.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun getName() = "MobileKeyBridge"

    override fun initialize() {
        super.initialize()

        scope.launch {
            // Inside launch, `this` is the CoroutineScope, so the bridge has to be named
            // explicitly with this@MobileKeyBridge.
            mobileKeyDoorService.events.collect(OpeningStateCollector(this@MobileKeyBridge))
        }
    }

    override fun invalidate() {
        // Cancelling stops the event collection before the base class tears down. A cancelled
        // scope starts no new coroutines, so this instance cannot resume collecting afterwards.
        scope.cancel()
        super.invalidate()
    }

    internal suspend fun onOpeningStateChanged(state: OpeningState, exception: OpeningException?) {
        Logger.info("MobileKeyBridge: Opening state changed to $state with exception: $exception")

        when (state) {
            OpeningState.FOUND -> sendEvent("MOBILEKEY_DOOR_FOUND", bundleOf())
            // When exception is null, the bundle still has an "error" entry, and its value is
            // null. For example, CONNECTED with no exception sends {"error": null}.
            OpeningState.CONNECTED -> sendEvent("MOBILEKEY_DOOR_CONNECTED", bundleOf("error" to exception?.errorCode))
            OpeningState.FAILED -> sendEvent("MOBILEKEY_DOOR_FAILED", bundleOf("error" to exception?.errorCode))
        }
    }

    private suspend fun sendEvent(eventName: String, bundle: Bundle) {
        // The caller suspends until emit returns. Because collect waits for each emit, JS events
        // arrive in the order the scanner produced them.
        withContext(Dispatchers.IO) {
            emit(reactContext, eventName, Arguments.fromBundle(bundle))
        }
    }

    @ReactMethod
    fun startScanning(bookingId: String, promise: Promise) {
        mobileKeyDoorService.startWatching(bookingId)
        promise.resolve(true)
    }

    @ReactMethod
    fun stopScanning(promise: Promise) {
        mobileKeyDoorService.stopWatching()
        promise.resolve(true)
    }

    @ReactMethod
    override fun get(promise: Promise) {
        super.get(promise)
    }

    /**
     * This JS-callable overload is separate from the lifecycle invalidate() above. It does not
     * cancel the scope; it only delegates to invalidateStale.
     */
    @ReactMethod
    fun invalidate(promise: Promise) {
        super.invalidateStale(promise)
    }
}
