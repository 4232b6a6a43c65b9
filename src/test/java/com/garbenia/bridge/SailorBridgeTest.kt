package com.garbenia.bridge

import android.os.Bundle
import android.os.Looper
import app.navigation2.ActivityNavigator
import app.screen.ScreenHandle
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.garbenia.screen.SailorFragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import platform.ContextProvider
import sailor.ResultCallback
import sailor.Sailor
import sailorconfig.SailorConfig

class HostActivity : SailorFragmentActivity() {
    val commands = mutableListOf<String>()

    override fun handleCommand(command: String, args: Bundle?, callback: ResultCallback) {
        commands += command
        if (command == "fail") callback.reject(null) else callback.resolve(args)
    }
}

/** Sailor's two modules as the JavaScript side calls them, over a navigator whose routes all open [HostActivity]. */
@RunWith(RobolectricTestRunner::class)
class SailorBridgeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val reactContext = ReactApplicationContext(app)
    private val navigatorModule = SailorNavigatorModule(reactContext)

    @Before
    fun startSailor() {
        val config = SailorConfig { context ->
            object : ActivityNavigator(context) {
                override fun getActivityClass(route: String, bundle: Bundle?) = HostActivity::class.java
                override fun getComponentName(route: String, bundle: Bundle?) = "Screen$route"
            }
        }
        Sailor.start(app, config, ContextProvider(app)) {}
    }

    private fun open(route: String, props: Bundle = Bundle()) = Robolectric.buildActivity(
        HostActivity::class.java,
        Sailor.getNavigator().createIntent(app, route, props),
    ).setup().get()

    private fun HostActivity.screen() = getScreenFragment() as ScreenHandle

    private fun props(vararg pairs: Pair<String, String>) =
        Arguments.createMap().apply { pairs.forEach { (k, v) -> putString(k, v) } }

    @Test
    fun pushAndReplaceOpenTheRouteFromTheCallingScreen() {
        val host = open("/home")
        assertEquals("Screen/home", ((host.screen().view as ReactRootView).jsModuleName))

        navigatorModule.push(host.screen().instanceId, "/detail", props("id" to "42"))
        val pushed = shadowOf(host).nextStartedActivity
        assertEquals("/detail", pushed.getStringExtra("arg_route"))
        assertEquals("42", pushed.getBundleExtra("arg_launch_options")!!.getString("id"))
        assertFalse(host.isFinishing)

        navigatorModule.replace(host.screen().instanceId, "/other", null)
        assertEquals("/other", shadowOf(host).nextStartedActivity.getStringExtra("arg_route"))
        assertTrue(host.isFinishing)
    }

    @Test
    fun popAndDismissCloseTheScreen() {
        val popped = open("/a")
        val dismissed = open("/b")
        navigatorModule.pop(popped.screen().instanceId)
        assertTrue(popped.isFinishing)
        assertFalse(dismissed.isFinishing)
        navigatorModule.dismiss(dismissed.screen().instanceId)
        assertTrue(dismissed.isFinishing)
    }

    @Test
    fun commandSettlesThePromiseWithTheHostsAnswer() {
        val host = open("/poi")
        val resolved = RecordingPromise()
        val rejected = RecordingPromise()
        navigatorModule.command(host.screen().instanceId, "viewOnMap", props("id" to "7"), resolved)
        navigatorModule.command(host.screen().instanceId, "fail", null, rejected)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("viewOnMap", "fail"), host.commands)
        assertEquals("7", (resolved.value as WritableMap).getString("id"))
        assertEquals("Unknown error", rejected.error!!.message)
    }

    @Test
    fun emitReachesOneScreenByInstanceIdOrEveryScreen() {
        val first = open("/a")
        val second = open("/b")
        val emitter = SailorEventEmitter(reactContext)
        emitter.emit("sailor.screen.style", props("instanceId" to first.screen().instanceId))
        emitter.emit("sailor.refresh", null)
        emitter.emit("unprefixed", null)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("sailor.screen.style", "sailor.refresh"), first.commands)
        assertEquals(listOf("sailor.refresh"), second.commands)
    }

    @Test
    fun screenVisibilityReachesTheJavaScriptSide() {
        val emitter = SailorEventEmitter(reactContext)
        emitter.initialize()
        val events = mutableListOf<Pair<String, WritableMap>>()
        reactContext.addDeviceEventListener { name, data -> events += name to data as WritableMap }

        val controller = Robolectric.buildActivity(
            HostActivity::class.java,
            Sailor.getNavigator().createIntent(app, "/tickets", Bundle().apply { putString("tab", "all") }),
        ).setup()
        val instanceId = controller.get().screen().instanceId
        controller.pause()
        emitter.invalidate()
        controller.resume()

        assertEquals(listOf("VISIBLE", "INVISIBLE"), events.map { it.second.getString("visibility") })
        events.forEach { (name, data) ->
            assertEquals("sailor.screen.visibilityChange", name)
            assertEquals(instanceId, data.getString("instanceId"))
            assertEquals("/tickets", data.getString("route"))
            assertEquals("all", data.getMap("props")!!.getString("tab"))
        }
    }
}
