/*
 * Exposes Sailor navigation to JavaScript. Each method looks up the current navigator at call time
 * and passes on the screen's instanceId, a route, and props converted from a ReadableMap to a
 * Bundle. command is the only method that returns a result: its promise is settled through
 * CommandCallback when the navigator answers.
 */
package com.garbenia.bridge

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import app.navigation2.Navigator
import sailor.Sailor

public class SailorNavigatorModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    /**
     * Evaluated on every access, so each call uses whatever Sailor.getNavigator() returns at that
     * moment instead of a copy held by the module.
     */
    private val navigator: Navigator
        get() = Sailor.getNavigator()

    public override fun getName(): String = "SailorNavigatorModule"

    @ReactMethod
    public fun addListener(eventName: String) {
        // Keep: Required for RN built in Event Emitter Calls.
    }

    @ReactMethod
    public fun removeListeners(count: Int?) {
        // Keep: Required for RN built in Event Emitter Calls.
    }

    @ReactMethod
    public fun pop(instanceId: String) {
        navigator.dismiss(instanceId)
    }

    @ReactMethod
    public fun dismiss(instanceId: String) {
        navigator.dismiss(instanceId)
    }

    @ReactMethod
    public fun replace(
        instanceId: String,
        route: String,
        props: ReadableMap?,
    ) {
        navigator.replaceRoute(instanceId, route, Arguments.toBundle(props))
    }

    @ReactMethod
    public fun present(
        instanceId: String,
        route: String,
        props: ReadableMap?,
    ) {
        navigator.openRoute(instanceId, route, Arguments.toBundle(props))
    }

    @ReactMethod
    public fun push(
        instanceId: String,
        route: String,
        props: ReadableMap?,
    ) {
        navigator.navigate(instanceId, route, Arguments.toBundle(props))
    }

    @ReactMethod
    public fun command(
        instanceId: String,
        event: String,
        arguments: ReadableMap?,
        promise: Promise,
    ) {
        // CommandCallback resolves the promise with the result bundle converted to a map, or with
        // null. If the command fails, it rejects the promise with the error, or with "Unknown
        // error" when no error is given.
        navigator.sendCommand(instanceId, event, Arguments.toBundle(arguments), CommandCallback(promise))
    }
}
