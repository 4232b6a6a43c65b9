/*
 * Exposes a polling service to React Native as a native module and forwards its values and errors
 * to JavaScript as "received.data" and "received.error" events tagged with the module name. Values
 * are turned into bundle-based props through toProps before they cross the bridge, and a value
 * that toProps maps to null is reported as a NotPropableException error instead. initialize
 * replays the service's current data and error and then subscribes for later events, and the
 * lifecycle invalidate() disposes that subscription along with any pending get(). get() refreshes
 * the service and settles its promise with the first event that follows, while invalidate(promise)
 * only asks for a refresh.
 */
package nl.zallebex.android.app.reactnative.service

import android.util.Log
import androidx.core.os.bundleOf
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import events.emit
import events.toWritable
import events.toWritableMap
import app.extensions.toBundle
import app.extensions.toMetadata
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import logging.Logger
import bundle.BundleProvider
import props.NotPropableException
import app.polling.BaseService
import app.polling.PollingEvent

abstract class RemoteServiceBridge<T>(
    private val reactContext: ReactApplicationContext,
    private val remoteService: BaseService<*>
) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Subscription from the latest get() call; each call to get() replaces it.
     */
    private var disposable: Disposable? = null
    /**
     * Long-lived subscription made in initialize that turns every service event into a JavaScript
     * event.
     */
    private var observer: Disposable? = null

    private fun onReceivedData(data: T) {
        val props = data.toProps()
        if (props != null) {
            emit(
                reactContext,
                "received.data",
                bundleOf(
                    "bridge" to name,
                    "data" to props
                ).toWritableMap()
            )
        } else {
            onReceivedError(NotPropableException())
        }
    }

    private fun onReceivedError(error: Throwable) {
        emit(
            reactContext,
            "received.error",
            bundleOf(
                "bridge" to name,
                "error" to error.toBundle()
            ).toWritableMap()
        )
    }

    /**
     * Unsupported data types give null, so callers raise NotPropableException instead of sending
     * nothing.
     */
    private fun T.toProps(): Any? {
        return when (this) {
            is BundleProvider -> this.toBundle()
            is Iterable<*> -> this.toList().toPropsList()
            else -> null
        }
    }

    // Only lists made entirely of bundle providers or primitives are converted; anything else becomes an empty list.
    private fun List<*>?.toPropsList(): Any? {
        // For example, listOf("a", 1) passes this check and comes back unchanged, while a list
        // holding any other object type fails it.
        this
            .takeIf { it.isNullOrEmpty() || it.all { i -> i is BundleProvider || i is String || i is Number || i is Boolean } } ?: return emptyList<Any>()
        // A null receiver gives null here, which callers report as NotPropableException. An empty list
        // stays empty.
        return this?.map { if (it is BundleProvider) it.toBundle() else it }
    }

    @ReactMethod
    open fun get(promise: Promise) {
        // The refresh is requested before subscribing, and take(1) ends the subscription after the
        // first event, so the promise is settled only once.
        remoteService.refresh()
        disposable = remoteService.observe()
            .take(1)
            .subscribeBy(
                onError = { e ->
                    Logger.log(Log.ERROR, e, e.message)
                    e.toMetadata().also { m -> promise.reject(m.code.toString(), e.message, e) }
                },
                onNext = { result ->
                    when (result) {
                        is PollingEvent.Value -> {
                            // The cast to T is unchecked because of erasure, so toProps decides by
                            // the value's runtime type.
                            val props = (result.value as T).toProps()
                            if (props != null) {
                                promise.resolve(props.toWritable())
                            } else {
                                NotPropableException().also { e ->
                                    e.toMetadata().also { m -> promise.reject(m.code.toString(), m.error, e) }
                                }
                            }
                        }
                        is PollingEvent.Error -> {
                            val e = result.error
                            e.toMetadata().also { m -> promise.reject(m.code.toString(), m.error, e) }
                        }
                    }
                }
            )
    }

    /**
     * Lets JavaScript subscribe with the same event names that emit sends.
     */
    override fun getConstants(): Map<String, Any> {
        return mapOf(
            Pair("RECEIVED_DATA", "received.data"),
            Pair("RECEIVED_ERROR", "received.error")
        )
    }

    override fun initialize() {
        super.initialize()
        // Current data is replayed before the current error, so when both exist, listeners see the
        // error last.
        remoteService.currentData()?.let { onReceivedData(it as T) }
        remoteService.currentError()?.let { onReceivedError(it) }
        // Disposing first keeps a repeated initialize from leaving two subscriptions that would
        // emit every event twice.
        observer?.dispose()
        observer = remoteService.observe().subscribeBy(
            onError = ::onReceivedError,
            onNext = { result ->
                when (result) {
                    is PollingEvent.Value -> onReceivedData(result.value as T)
                    is PollingEvent.Error -> onReceivedError(result.error)
                }
            }
        )
    }

    @ReactMethod
    fun invalidate(promise: Promise) {
        Log.d(name, "refresh() method called from React Native")
        remoteService.refresh()
        // The promise resolves at once; the refreshed data arrives later through the received.data
        // event.
        promise.resolve(null)
    }

    /**
     * The cast is unchecked, so callers must ask for the service type this bridge was built with.
     */
    fun <T : BaseService<*>> service(): T = remoteService as T

    /**
     * Disposes the pending get() subscription and the event observer.
     */
    override fun invalidate() {
        super.invalidate()
        disposable?.dispose()
        disposable = null
        observer?.dispose()
        observer = null
    }

}
