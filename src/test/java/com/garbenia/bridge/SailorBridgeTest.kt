/*
 * Drives the two native modules, SailorNavigatorModule and SailorEventEmitter, the way the
 * JavaScript side calls them, through js from AppStart, and checks the activities and screens that
 * result. open resolves a route to the host activity class named in the navigator's intent and
 * builds that activity with Robolectric. screen and quickView reach the ScreenHandle whose
 * instanceId the JavaScript calls address. Navigation is read from the shadow activity's started
 * intents and isFinishing, commands from what js.call returns, and events from command handlers or
 * js.events.
 */
package com.garbenia.bridge

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.screen.ScreenHandle
import com.facebook.react.ReactRootView
import com.garbenia.screen.SailorFragmentActivity
import nl.zallebex.android.app.AppStart
import nl.zallebex.android.app.RootActivity
import nl.zallebex.android.app.components.base.ZallebexSailorFragmentActivity
import nl.zallebex.android.app.reactnative.JsRunner.Rejection
import nl.zallebex.android.domains.poi.PointOfInterestActivity
import nl.zallebex.android.domains.search.SearchActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import reactevents.ReactCommandHandler
import sailor.ResultCallback
import sailor.Sailor

/** Sailor's two modules as the JavaScript side calls them, over the screens the app's routes open. */
class SailorBridgeTest : AppStart() {
    /** Opens the route in the host activity the app's route table names for it. */
    private fun open(route: String, props: Bundle = Bundle()) = Sailor.getNavigator().createIntent(app, route, props).let {
        // setup takes the activity through create, start and resume before the controller is
        // returned.
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<SailorFragmentActivity>, it).setup()
    }

    private fun SailorFragmentActivity.screen() = getScreenFragment() as ScreenHandle

    /**
     * Depth-first: each fragment comes before all fragments nested under it.
     */
    private fun tree(fragment: Fragment): List<Fragment> = listOf(fragment) + fragment.childFragmentManager.fragments.flatMap(::tree)

    /**
     * single fails unless exactly one ScreenHandle in the whole fragment tree has the quick view's
     * route.
     */
    private fun RootActivity.quickView() =
        supportFragmentManager.fragments.flatMap(::tree).filterIsInstance<ScreenHandle>().single { it.route == "/poi/quickview" }

    @Test
    fun pushAndReplaceOpenTheRouteFromTheCallingScreen() {
        val host = open("/chatbot").get()
        assertTrue(host is ZallebexSailorFragmentActivity)
        // The React root view's module name equals the route.
        assertEquals("/chatbot", (host.screen().view as ReactRootView).jsModuleName)
        val id = host.screen().instanceId

        // Each call names a module method, followed by its arguments as a JSON array whose first
        // item is the calling screen's instanceId.
        js.call("""SailorNavigatorModule.push ["$id", "/poi/detail", {"poiId": "p1"}]""")
        val pushed = shadowOf(host).nextStartedActivity
        assertEquals(PointOfInterestActivity::class.java.name, pushed.component!!.className)
        assertEquals("/poi/detail", pushed.getStringExtra("arg_route"))
        assertEquals("p1", pushed.getBundleExtra("arg_launch_options")!!.getString("poiId"))
        // The flag is clear, so the new screen opens in the calling activity's task.
        assertEquals(0, pushed.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertFalse(host.isFinishing)

        // A null props argument is accepted.
        js.call("""SailorNavigatorModule.replace ["$id", "/search", null]""")
        val replaced = shadowOf(host).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, replaced.component!!.className)
        assertEquals("/search", replaced.getStringExtra("arg_route"))
        // Unlike push, replace finishes the calling host.
        assertTrue(host.isFinishing)
    }

    @Test
    fun popAndDismissCloseTheScreen() {
        val popped = open("/chatbot").get()
        val dismissed = open("/more").get()
        js.call("""SailorNavigatorModule.pop ["${popped.screen().instanceId}"]""")
        assertTrue(popped.isFinishing)
        // Each call closes only the screen its instanceId names.
        assertFalse(dismissed.isFinishing)
        js.call("""SailorNavigatorModule.dismiss ["${dismissed.screen().instanceId}"]""")
        assertTrue(dismissed.isFinishing)
        // A screen embedded in another (the map's quick view) leaves its activity open.
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        js.call("""SailorNavigatorModule.dismiss ["${root.quickView().instanceId}"]""")
        // The quick view lives among RootActivity's fragments, so dismissing it leaves
        // RootActivity running.
        assertFalse(root.isFinishing)
    }

    @Test
    fun commandSettlesThePromiseWithTheHostsAnswer() {
        // The point of interest's host answers viewOnMap (opening the map with it) and leaves other commands unanswered.
        val host = open("/poi/detail", bundleOf("poiId" to "p1")).get()
        val id = host.screen().instanceId
        // viewOnMap resolves the promise with null.
        assertNull(js.call("""SailorNavigatorModule.command ["$id", "viewOnMap", {"id": "p1"}]"""))
        val map = shadowOf(host).nextStartedActivity
        assertEquals(RootActivity::class.java.name, map.component!!.className)
        // The map intent carries the command's arguments under the DATA extra.
        assertEquals("p1", map.getBundleExtra("DATA")!!.getString("id"))
        // With a 500 ms limit, an unanswered command comes back as the pending rejection instead
        // of a value.
        assertEquals(Rejection("pending", "never settled"), js.call("""SailorNavigatorModule.command ["$id", "share", null]""", 500))

        // On the map, the quick view's screen rejects a route without a point of interest.
        val root = Robolectric.buildActivity(RootActivity::class.java, map).setup().get()
        // The quick view is found inside the RootActivity built from the intent that viewOnMap
        // started.
        val quickView = root.quickView()
        // startRoute with empty arguments is rejected with EUNSPECIFIED and Unknown error.
        assertEquals(
            Rejection("EUNSPECIFIED", "Unknown error"),
            js.call("""SailorNavigatorModule.command ["${quickView.instanceId}", "startRoute", {}]"""),
        )
    }

    @Test
    fun emitReachesOneScreenByInstanceIdOrEveryScreen() {
        // The app's hosts take no sailor.* events themselves; a screen's command handler shows what reaches it.
        val screens = listOf(open("/chatbot").get().screen(), open("/more").get().screen())
        val received = screens.map { screen ->
            mutableListOf<String>().also { commands ->
                screen.setCommandHandler(object : ReactCommandHandler {
                    // Records the command name and never answers the callback.
                    override fun onCommand(command: String, args: Bundle?, callback: ResultCallback) {
                        commands += command
                    }
                })
            }
        }
        // With an instanceId, the event reaches only that screen.
        js.call("""SailorEventEmitter.emit ["sailor.screen.style", {"instanceId": "${screens[0].instanceId}"}]""")
        // Without one, it reaches every screen.
        js.call("""SailorEventEmitter.emit ["sailor.refresh", null]""")
        // A name without the sailor. prefix reaches neither screen.
        js.call("""SailorEventEmitter.emit ["unprefixed", null]""")

        assertEquals(listOf("sailor.screen.style", "sailor.refresh"), received[0])
        assertEquals(listOf("sailor.refresh"), received[1])
    }

    @Test
    fun screenVisibilityReachesTheJavaScriptSide() {
        val controller = open("/tickets", bundleOf("tab" to "all"))
        val instanceId = controller.get().screen().instanceId
        // Pausing produces INVISIBLE; the module is invalidated after it.
        controller.pause()
        (app.reactHost.currentReactContext!!.getNativeModule("SailorEventEmitter") as SailorEventEmitter).invalidate()
        // Resumed after invalidation: the two-event list below shows no VISIBLE follows.
        controller.resume()

        // Keeps only visibility events, each payload read as a JSONObject.
        val events = js.events.filter { it.first == "sailor.screen.visibilityChange" }.map { it.second as JSONObject }
        assertEquals(listOf("VISIBLE", "INVISIBLE"), events.map { it.getString("visibility") })
        events.forEach {
            // Every event carries the screen's instanceId, its route and its launch props.
            assertEquals(instanceId, it.getString("instanceId"))
            assertEquals("/tickets", it.getString("route"))
            assertEquals("all", it.getJSONObject("props").getString("tab"))
        }
    }
}
