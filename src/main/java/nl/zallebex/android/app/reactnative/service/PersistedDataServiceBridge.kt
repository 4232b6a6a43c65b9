package nl.zallebex.android.app.reactnative.service

import androidx.core.os.bundleOf
import app.extensions.toBundle
import app.extensions.toMetadata
import events.toWritableMap
import app.polling.CachedRepository
import app.polling.Resource
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import bundle.BundleProvider
import props.NotPropableException
import logging.Logger

/**
 * Generic abstract React Native module for a persisted data service, backed by a flow of a generic type [T] in a
 * service class of type [S] that extends CachedRepository<T>.
 *
 * This class handles common React Native bridge mechanics:
 * - Exposes the service state as a general RN event
 * - Provides a `get()` method to fetch the current data
 * - Forwards events/errors from the dataFlow to the React Native bridge
 * - Provides `invalidateStale()` delegating to the service's fetchRemote method
 *
 * @param T The data model type emitted by the service flow
 * @param S The service type extending CachedRepository<T>
 * @property persistedDataService The cached repository backing this bridge
 */
abstract class PersistedDataServiceBridge<T, S : CachedRepository<T>>(
    private val reactContext: ReactApplicationContext,
    private val persistedDataService: S
) : ReactContextBaseJavaModule(reactContext) {
    /**
     * Held only so invalidate() can stop the collector. Coroutines started by get() and
     * invalidateStale() are not tracked here; they stop when invalidate() cancels the scope.
     */
    private var dataFlowJob: Job? = null

    /**
     * SupervisorJob keeps one failed launch from cancelling the other coroutines in this scope.
     * Work runs on IO, and every JS emit or promise call switches to Main. invalidate() cancels
     * the scope itself.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Called when new data is received from the service flow.
     * Converts the parsed data into React Native props and sends a "received.data" JS event.
     *
     * Reports an error if the data cannot be converted.
     */
    private fun onReceivedData(data: T?) {
        Logger.debug("${name}: onReceivedData() called")
        // A null from toProps means the item is neither a BundleProvider nor an Iterable. In that
        // case an error event is sent and no data event.
        val props = data
            .let { toProps(it) } ?: run {
            onReceivedError(NotPropableException()) // Emit error payload if data cannot be propable
            return  // Exit early on conversion failure
        }

        // Prepare data payload for React Native
        // Here we are building up a payload including the converted data and module name
        val map: WritableMap = Arguments.createMap().apply {
            putString("bridge", this@PersistedDataServiceBridge.name)
            when (props) {
                is WritableMap -> putMap("data", props)
                is WritableArray -> putArray("data", props)
                else -> {
                    Logger.warn("${name}: Unsupported props type: ${props.javaClass.name}")
                    // The event is still sent, with a null data field, so JS always receives a
                    // bridge name alongside the payload.
                    putNull("data")
                }
            }
        }

        sendEvent("received.data", map)  // Send data to JS
    }

    /**
     * Called when an error is received from the service flow.
     * Converts the throwable into a JS-friendly bundle and sends a "received.error" JS event.
     */
    private fun onReceivedError(error: Throwable) {
        Logger.error(error, "${name}: onReceivedError() called")
        sendEvent("received.error", bundleOf(
            "bridge" to name,
            "error" to error.toBundle()
        ).toWritableMap())
    }

    /**
     * Sends an event to React Native JavaScript side.
     *
     * @param eventName Name of the event to emit.
     * @param map Payload of the event, as a WritableMap
     */
    private fun sendEvent(eventName: String, map: WritableMap) {
        Logger.debug("${name}: Sending event '$eventName'")
        // Each call launches its own coroutine directly on Main, so events reach JS in the order
        // this method is called.
        scope.launch(Dispatchers.Main) {
            withContext(Dispatchers.Main) {
                reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    .emit(eventName, map)
            }
        }
    }

    /**
     * Converts a data item of type [T] into props suitable for React Native (WritableMap or WritableArray).
     *
     * Supports:
     * - Propable instances → WritableMap
     * - Iterables → WritableArray
     *
     * Returns null if the item cannot be converted.
     */
    private fun toProps(item: T?): Any? = when (item) {
        is BundleProvider -> {
            Logger.debug("${name}: Converting Propable item to WritableMap")
            item.toBundle().toWritableMap()
        }
        is Iterable<*> -> {
            Logger.debug("${name}: Converting Iterable to WritableMap")
            // The Iterable is copied into a List once here. Items that are not BundleProvider,
            // String, Number or Boolean become null.
            toPropsList(item.toList())
        }
        else -> {
            Logger.warn("${name}: toProps(): Item is neither Propable nor Iterable")
            null
        }
    }

    /**
     * Converts a list of Propable objects, strings, numbers and booleans into a React Native WritableArray.
     * Unsupported items are pushed as null.
     */
    private fun toPropsList(list: List<*>): WritableArray {
        return Arguments.createArray().apply {
            list.forEach { item ->
                when (item) {
                    is BundleProvider -> pushMap(item.toBundle().toWritableMap())
                    is String -> pushString(item)
                    is Number -> pushDouble(item.toDouble())  // push all numbers as Double
                    is Boolean -> pushBoolean(item)
                    else -> {
                        Logger.warn("${name}: Unsupported item type in toPropsList: ${item?.javaClass?.name}")
                        // Null entries and nested lists are pushed as null rather than skipped, so
                        // indexes in the JS array match the source list.
                        pushNull()
                    }
                }
            }
        }
    }

    /**
     * JavaScript callable method to get the current data once.
     * Refreshes data, waits for a non-loading value, then resolves the promise with props or rejects with error.
     */
    @ReactMethod
    open fun get(promise: Promise) {
        Logger.debug("${name}: get() method called from React Native")
        // The refresh is triggered before waiting, so the wait below can observe the refreshed
        // state.
        persistedDataService.refresh()
        // Launch a coroutine to wait for the service flow to emit a non-loading value
        scope.launch {
            try {
                // Suspends until a non-loading value appears. If the service stays loading, the
                // promise stays pending until the scope's coroutine is cancelled.
                when (val result =
                    persistedDataService.stateFlow.first { it !is Resource.ResourceLoading }) {
                    is Resource.ResourceSuccess -> {
                        val props = result.data.let { toProps(it) } ?: run {
                            Logger.warn("${name}: Data is not propable")
                            // The promise is rejected on Main, and return@launch skips the resolve
                            // below, so the promise is settled exactly once.
                            withContext(Dispatchers.Main) {
                                promise.reject(NotPropableException()) // Reject promise if props could not be created
                            }
                            return@launch
                        }
                        Logger.debug("${name}: Resolving promise with data")
                        withContext(Dispatchers.Main) {
                            promise.resolve(props)  // Resolve promise with props
                        }
                    }
                    is Resource.ResourceError -> {
                        Logger.error(result.exception, "${name}: Error result received")
                        withContext(Dispatchers.Main) {
                            // The reject code is the error metadata code rendered as a string, so
                            // JS can branch on it.
                            promise.reject(
                                result.exception.toMetadata().code.toString(),
                                result.exception.message,
                                result.exception
                            )
                        }
                    }
                    else -> {
                        Logger.warn("${name}: Unexpected result received: $result")
                        withContext(Dispatchers.Main) {
                            promise.reject(
                                "E_UNEXPECTED",
                                "Unexpected result received."
                            )
                        }
                    }
                }
            } catch (e: CancellationException) {
                // This catch must come before the Exception catch, because CancellationException
                // is itself an Exception. On cancellation the promise is left unsettled rather
                // than rejected.
                Logger.debug("${name}: get() method cancelled")
            } catch (e: Exception) {
                Logger.error(e, "${name}: Exception in get()")
                withContext(Dispatchers.Main) {
                    promise.reject("E_EXCEPTION", e.message, e)
                }
            }
        }
    }

    /**
     * Lifecycle method called when the module is initialized.
     * Starts collecting the service's data flow to forward data/errors to React Native.
     */
    override fun initialize() {
        super.initialize()
        dataFlowJob = scope.launch {
            try {
                Logger.debug("${name}: Starting to collect dataFlow in initialize()")
                // Success values become received.data events and errors become received.error
                // events. Loading states are only logged.
                persistedDataService.stateFlow.collect { result ->
                    when (result) {
                        is Resource.ResourceSuccess -> onReceivedData(result.data)
                        is Resource.ResourceError -> onReceivedError(result.exception)
                        else -> Logger.debug("${name}: DataFlow emitted Loading state")
                    }
                }
            } catch (e: CancellationException) {
                Logger.debug("${name}: DataFlow collection cancelled")
            } catch (e: Exception) {
                Logger.error(e, "${name}: Exception in dataFlow collection")
            }
        }
    }

    /**
     * Lifecycle method called when the module is invalidated.
     * Cancels the data flow collection job.
     */
    override fun invalidate() {
        super.invalidate()
        Logger.debug("${name}: Invalidate() called")
        // Cancelling makes collect throw CancellationException, which the collector catches and
        // logs without sending an error event.
        dataFlowJob?.cancel()
        dataFlowJob = null
        scope.cancel()
    }

    /**
     * JavaScript callable method to refresh data from remote as a background task, updating the local storage.
     * Triggers a fetchRemote() in the service and resolves or rejects the promise based on the outcome.
     */
    @ReactMethod
    fun invalidateStale(promise: Promise) {
        Logger.debug("${name}: Invalidate method called from React Native")

        // Only a success result resolves. Any other result, including an error, rejects with
        // E_UNEXPECTED and drops that result's details.
        scope.launch {
            try {
                // Use fetchRemote() which is suspend and safe to call in coroutine
                when(persistedDataService.fetchRemote()) {
                    is Resource.ResourceSuccess -> {
                        withContext(Dispatchers.Main) {
                            promise.resolve(null)
                        }
                    }
                    else -> {
                        Logger.warn("${name}: Error refreshing data. No success result received.")
                        withContext(Dispatchers.Main) {
                            promise.reject(
                                "E_UNEXPECTED",
                                "Unexpected result received."
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.error(e, "${name}: Exception in invalidateStale()")
                // The original exception is passed along, so JS receives its message and stack.
                withContext(Dispatchers.Main) {
                    promise.reject("E_EXCEPTION", e.message, e)
                }
            }
        }
    }
}
