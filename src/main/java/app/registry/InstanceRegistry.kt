package app.registry

import android.os.Handler
import android.os.Looper
import android.os.Bundle
import app.screen.Screen
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import listeners.ScreenVisibilityListener
import sailor.ResultCallback
import visibility.ContentType

/**
 * Sailor's coordinator: knows every live screen by instance id, hands the JavaScript side's events
 * to them, and tells the visibility listeners when a screen shows or hides.
 */
class InstanceRegistry {
    private val screens = ConcurrentHashMap<String, Screen>()
    private val listeners = CopyOnWriteArrayList<ScreenVisibilityListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun add(screen: Screen) {
        screens[screen.instanceId] = screen
    }

    fun remove(screen: Screen) {
        screens.remove(screen.instanceId, screen)
    }

    fun find(instanceId: String): Screen? = screens[instanceId]

    /** An event for one screen reaches it on the main thread as a command that needs no result. */
    fun dispatch(event: String, instanceId: String, data: ReadableMap?) {
        find(instanceId)?.let { deliver(it, event, Arguments.toBundle(data)) }
    }

    fun broadcast(event: String, data: ReadableMap?) {
        val args = Arguments.toBundle(data)
        screens.values.forEach { deliver(it, event, args) }
    }

    private fun deliver(screen: Screen, event: String, args: Bundle?) {
        mainHandler.post { screen.handleCommand(event, args, NoResult) }
    }

    fun register(listener: ScreenVisibilityListener) {
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: ScreenVisibilityListener) {
        listeners.remove(listener)
    }

    fun onVisibilityChanged(screen: Screen, visibility: ContentType) {
        listeners.forEach { it.onScreenVisibilityChanged(screen, visibility) }
    }

    private object NoResult : ResultCallback {
        override fun onResult(bundle: Bundle?) {}

        override fun reject(exception: Throwable?) {}
    }
}
