/*
 * Carries events both ways between JavaScript and Sailor's coordinator. Calls from JavaScript come
 * in through emit, which sends on only "sailor."-prefixed events: to one screen when the data
 * names an instanceId, and to all screens otherwise. The module registers itself as a visibility
 * listener with the coordinator in initialize and unregisters in invalidate, so visibility
 * callbacks reach JavaScript only between those two calls. Each change is packed into a Bundle and
 * sent as "sailor.screen.visibilityChange" through the device event emitter.
 */
package com.garbenia.bridge

import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import listeners.ScreenVisibilityListener
import sailor.Sailor
import app.screen.Screen
import app.screen.ScreenHandle
import visibility.ContentType

/**
 * Passes screen events from the JavaScript side to the native screens and
 * reports screen visibility changes back to the JavaScript side.
 */
public class SailorEventEmitter(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext),
    ScreenVisibilityListener {
    public override fun getName(): String = "SailorEventEmitter"

    /**
     * Gives JavaScript the event names as constants so it need not hard-code the strings; the
     * visibility constant matches the name that onScreenVisibilityChanged sends.
     */
    public override fun getConstants(): MutableMap<String, Any> {
        return hashMapOf(
            "SCREEN_DID_MOUNT" to "sailor.screen.didMount",
            "SCREEN_VISIBILITY_CHANGE" to "sailor.screen.visibilityChange",
            "SCREEN_STYLE" to "sailor.screen.style",
        )
    }

    @ReactMethod
    public fun addListener(eventName: String) {
        // Keep: Required for RN built in Event Emitter Calls.
    }

    @ReactMethod
    public fun removeListeners(count: Int?) {
        // Keep: Required for RN built in Event Emitter Calls.
    }

    @ReactMethod
    public fun emit(
        event: String,
        data: ReadableMap?,
    ) {
        val coordinator = Sailor.coordinator

        // Events without the "sailor." prefix are dropped without any error.
        if (event.startsWith("sailor.")) {
            // A null data map also gives a null id, so such an event goes to broadcast with null
            // data.
            val instanceId = data?.getString("instanceId")

            if (instanceId != null) {
                coordinator.dispatch(event, instanceId, data)
            } else {
                coordinator.broadcast(event, data)
            }
        }
    }

    private fun sendJavascriptEvent(
        eventName: String,
        params: Bundle,
    ) {
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, Arguments.fromBundle(params))
    }

    public override fun initialize() {
        super.initialize()
        Sailor.coordinator.register(this)
    }

    public override fun invalidate() {
        super.invalidate()
        Sailor.coordinator.unregister(this)
    }

    public override fun onScreenVisibilityChanged(
        screen: Screen,
        visibility: ContentType,
    ) {
        // The event carries instanceId, route and visibility as strings, and visibility holds the
        // enum's own name, for example "VISIBLE".
        val params = Bundle().apply {
            putString("instanceId", screen.instanceId)
            putString("route", screen.route)
            when (visibility) {
                ContentType.VISIBLE -> putString("visibility", "VISIBLE")
                ContentType.INVISIBLE -> putString("visibility", "INVISIBLE")
            }
            // Only ScreenHandle screens add a props key. For other screens the event has no
            // props.
            if (screen is ScreenHandle) {
                putBundle("props", screen.props)
            }
        }
        sendJavascriptEvent("sailor.screen.visibilityChange", params)
    }
}
