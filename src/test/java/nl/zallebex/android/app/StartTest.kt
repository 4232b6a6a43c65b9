package nl.zallebex.android.app

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.contract.MainTab
import app.screen.ScreenHandle
import com.garbenia.screen.SailorFragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mapbox.maps.MapView
import com.mapbox.geojson.Point
import java.io.File
import nl.zallebex.android.domains.notifications.PushNotificationBroadcastReceiver
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import sailor.ResultCallback
import sailor.Sailor
import theme.DefaultBottomBarTheme
import theme.ResortsBottomBarTheme

/**
 * The start: boots the real Application (the one the manifest names) against the backend
 * stand-in, launches LaunchActivity and lets the app route, printing each screen it shows and
 * saving a screenshot of it under target/start/.
 *
 * [start] is the start command: `-Dstart.link=<uri>` opens a deep link, `-Dstart.extras=k=v,...`
 * adds intent extras (true and false become booleans; without link or extras the first launch is
 * skipped), and `-Dstart.script=<file>` runs the JavaScript side's calls in it once the app has
 * launched (see JsRunner; `AppBridge.setSplashLoadingFinished` ends the splash, a `follow` line
 * follows the routing until it settles before the script goes on).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppStart() {
    private val controllers = mutableMapOf<Activity, ActivityController<out Activity>>()
    private var screens = 0

    @Test
    fun start() {
        val link = System.getProperty("start.link")
        val extras = System.getProperty("start.extras")
        val intent = Intent(app, LaunchActivity::class.java)
        link?.let { intent.data = Uri.parse(it) }
        extras?.split(',')?.filter { '=' in it }?.forEach {
            val (key, value) = it.split('=', limit = 2)
            if (value == "true" || value == "false") intent.putExtra(key, value.toBoolean()) else intent.putExtra(key, value)
        }
        if (link == null && extras == null) intent.putExtra("skipOnboarding", true)
        launch(intent, System.getProperty("start.script")?.let { File(it).readText() }) { if (link == null && extras == null) checkMarkers() }
    }

    /** The map tab shows the backend's points of interest as markers. */
    private fun checkMarkers() {
        val hits = JSONObject(File(backend.dataDir, "app/api/pointsofinterest.json").readText()).getJSONObject("hits").getJSONArray("hit")
        val points = (0 until hits.length()).map { hits.getJSONObject(it).getString("id") }.toSet()
        val mapView = controllers.keys.first { it is RootActivity }.findViewById<MapView>(R.id.map_view)!!
        val markers = { mapView.mapboxMap.style?.sources?.get("source://features")?.features()?.map { it.id() }?.toSet() }
        repeat(300) { if (markers() == points) return else idle(100) }
        throw AssertionError("markers ${markers()} on the map, points of interest $points at the backend")
    }

    @Test
    fun deepLinksLandWhereTheirRoutersSendThem() {
        // A link's screen opens over the main screen.
        val cases = mapOf(
            // app link: resolved by the backend to a point of interest
            "https://links.examplepark.example/summer" to listOf("RootActivity", "PointOfInterestActivity /poi/detail"),
            "https://links.examplepark.example/help" to listOf("RootActivity", "ZallebexSailorFragmentActivity /chatbot"),
            "https://links.examplepark.example/gone" to listOf("RootActivity", "ZallebexDialogActivity /dialog/invalid-applink"),
            "examplepark://virtual-queue/p1/status" to listOf("RootActivity", "PopToRootActivity /virtual-queue/status"),
            "examplepark://nowhere" to listOf("RootActivity", "ZallebexDialogActivity /dialog/invalid-applink"),
            "https://www.examplepark.example/en/account/verify-email?digest=d1" to listOf("RootActivity", "AuthActivity /identity/auth"),
            "https://www.examplepark.example/nl/tickets" to listOf("RootActivity", "ZallebexDialogActivity /dialog/weblink"),
            "http://elsewhere.example/" to listOf("RootActivity"),
        )
        val props = mutableMapOf<String, Bundle?>()
        val opened = mutableMapOf<String, Activity>()
        cases.forEach { (link, expected) ->
            val shown = launch(Intent(app, LaunchActivity::class.java).setData(Uri.parse(link)).putExtra("skipOnboarding", true))
            assertEquals(link, expected, shown.drop(1).map(::label))
            props[link] = shown.last().intent.getBundleExtra("arg_launch_options")
            opened[link] = shown.last()
        }
        assertEquals("p1", props.getValue("https://links.examplepark.example/summer")!!.getString("poiId"))
        assertEquals("d1", props.getValue("https://www.examplepark.example/en/account/verify-email?digest=d1")!!.getString("digest"))
        assertEquals("tickets", props.getValue("https://links.examplepark.example/help")!!.getBundle("topic")!!.getString("name"))
        assertEquals("https://www.examplepark.example/nl/tickets", props.getValue("https://www.examplepark.example/nl/tickets")!!.getString("url"))

        // A second account link opens the sign-in screen with its new props (the first closed as the main screen came to the front).
        val auth = launch(Intent(app, LaunchActivity::class.java).setData(Uri.parse("https://www.examplepark.example/de/konto/e-mail-adresse-bestatigen?digest=d2"))).last()
        assertTrue(opened.getValue("https://www.examplepark.example/en/account/verify-email?digest=d1").isDestroyed)
        assertEquals("d2", ((auth as SailorFragmentActivity).getScreenFragment() as ScreenHandle).props.getString("digest"))
    }

    @Test
    fun eachTabOpensItsScreenAndBackReturnsToTheMap() {
        val root = launch(Intent(app, LaunchActivity::class.java).putExtra("skipOnboarding", true)).last() as RootActivity
        val bar = root.findViewById<BottomNavigationView>(R.id.btmNavView)!!
        assertEquals("ParkFragment", root.supportFragmentManager.primaryNavigationFragment!!.javaClass.simpleName)
        mapOf(MainTab.RESORTS to "/resorts", MainTab.TICKETS to "/tickets", MainTab.PHOTOGRAPHY to "/photography", MainTab.MORE to "/more")
            .forEach { (tab, route) ->
                bar.selectedItemId = tab.value
                idle(0)
                assertEquals(route, (root.supportFragmentManager.primaryNavigationFragment as ScreenHandle).route)
                val theme = if (tab == MainTab.RESORTS) ResortsBottomBarTheme() else DefaultBottomBarTheme()
                val indicator = bar.itemActiveIndicatorColor!!
                assertEquals(theme.indicatorColor(), indicator.getColorForState(intArrayOf(android.R.attr.state_checked, android.R.attr.state_enabled), 0))
                assertEquals(Color.TRANSPARENT, indicator.getColorForState(intArrayOf(android.R.attr.state_enabled), 0))
            }
        root.onBackPressed()
        idle(0)
        assertEquals(MainTab.MAP.value, bar.selectedItemId)
        assertEquals("ParkFragment", root.supportFragmentManager.primaryNavigationFragment!!.javaClass.simpleName)
    }

    @Test
    fun hostActivitiesOpenFromTheirRoutesAndRunTheirCommands() {
        // The first start shows the first launch; its "finish" completes it and opens the main screen.
        val firstLaunch = launch(Intent(app, LaunchActivity::class.java)).last()
        assertEquals("FirstLaunchActivity /first-launch", label(firstLaunch))
        command(firstLaunch, "finish")
        assertEquals(listOf("RootActivity"), follow().map(::label))
        assertEquals(listOf("RootActivity"), launch(Intent(app, LaunchActivity::class.java)).drop(1).map(::label))

        // A screen that no activity hosts any more opens its route as a new task.
        val navigator = Sailor.getNavigator()
        mapOf("/search" to "SearchActivity", "/opening-hours" to "TranslucentActivity", "/resorts/check-in" to "ResortsActivity", "/chatbot" to "ZallebexSailorFragmentActivity")
            .forEach { (route, host) ->
                navigator.navigate("gone", route, null)
                val next = shadowOf(app).peekNextStartedActivity()
                assertTrue(next.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
                assertEquals(listOf("$host $route"), follow().map(::label))
            }

        // Point of interest: viewOnMap opens the map tab, which flies to the point and selects it in the quick view.
        navigator.navigate("gone", "/poi/detail", bundleOf("poiId" to "p3"))
        val poi = follow().single()
        assertEquals(null, command(poi, "viewOnMap", bundleOf("poiId" to "p3")))
        val root = follow().single() as RootActivity
        assertEquals("ParkFragment", root.supportFragmentManager.primaryNavigationFragment!!.javaClass.simpleName)
        val camera = { root.findViewById<MapView>(R.id.map_view)!!.mapboxMap.cameraState }
        val quickView = root.supportFragmentManager.fragments.flatMap(::fragmentTree).filterIsInstance<ScreenHandle>().single { it.route == "/poi/quickview" }
        repeat(100) { if (quickView.props.getString("id") == null) idle(100) }
        assertEquals(Point.fromLngLat(5.0475, 51.6500), camera().center)
        assertEquals(16.0, camera().zoom, 0.0)
        assertEquals("p3", quickView.props.getString("id"))

        // Pop to root: the flow's last screen returns to the tab it names.
        navigator.navigate("gone", "/mobile-order/menu", null)
        val menu = follow().single()
        command(menu, "popToRoot", bundleOf("mode" to "tickets"))
        assertEquals(root, follow().single())
        assertTrue(menu.isDestroyed)
        assertEquals(MainTab.TICKETS.value, root.findViewById<BottomNavigationView>(R.id.btmNavView)!!.selectedItemId)
    }

    @Test
    fun thePushServiceIsInjectedFromTheGraphAndRegistersANewToken() {
        val push = Robolectric.buildService(PushNotificationBroadcastReceiver::class.java).create().get()
        push.onNewToken("token-2")
        repeat(100) {
            if (backend.posted("app/api/devices/register").any { (it as Map<*, *>)["token"] == "token-2" }) return
            idle(50)
        }
        throw AssertionError("the new token was not registered")
    }

    /** Sends a command to the activity's screen as the JavaScript side does; gives what it resolved. */
    private fun command(activity: Activity, command: String, args: Bundle? = null): Bundle? {
        val screen = (activity as SailorFragmentActivity).getScreenFragment()!!
        var result: Bundle? = null
        Sailor.getNavigator().sendCommand(screen.instanceId, command, args, object : ResultCallback {
            override fun onResult(bundle: Bundle?) {
                result = bundle
            }

            override fun reject(exception: Throwable?) = throw AssertionError(exception)
        })
        idle(0)
        return result
    }

    private fun label(activity: Activity) =
        activity.javaClass.simpleName + (activity.intent.getStringExtra("arg_route")?.let { " $it" } ?: "")

    /**
     * Launches LaunchActivity, runs the JavaScript side's calls of [script] through the modules of
     * the application's React host, and follows the app's routing (at each `follow` line and at the
     * end; [settled] runs once it first settles); gives every activity shown.
     */
    private fun launch(intent: Intent, script: String? = null, settled: () -> Unit = {}): List<Activity> {
        val shown = mutableListOf(show(Robolectric.buildActivity(LaunchActivity::class.java, intent).setup()))
        var firstWait = 12_000L
        val follow = {
            shown += follow(firstWait)
            if (firstWait > 1_000) settled()
            firstWait = 1_000
        }
        script?.let { js.run(it, follow) }
        follow()
        return shown
    }

    /**
     * Shows each activity the app starts and closes each that finished, until it starts none for a
     * while; an intent for another app is printed, one that the app's own manifest resolves opens that activity.
     */
    private fun follow(firstWait: Long = 1_000): List<Activity> {
        val shown = mutableListOf<Activity>()
        val started = ArrayDeque<Intent>()
        var waited = 0L
        while (waited < (if (shown.isEmpty()) firstWait else 1_000)) {
            close()
            // In the order they were started (Robolectric hands over the one started last first).
            started += generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()
            val next = started.removeFirstOrNull()
            if (next == null) {
                idle(100)
                waited += 100
                continue
            }
            waited = 0
            if (next.component == null) {
                app.packageManager.queryIntentActivities(next, 0).firstOrNull { it.activityInfo.packageName == app.packageName }
                    ?.let { next.setClassName(app, it.activityInfo.name) }
            }
            val component = next.component
            if (component == null) {
                println("intent: ${next.action} ${next.data} ${next.`package`}")
                continue
            }
            val type = Class.forName(component.className)
            val running = controllers.values.lastOrNull { it.get().javaClass == type }
            if (running != null && type.name in SINGLE && !running.get().isFinishing) {
                // As on the device, a single-task activity brought to the front finishes the activities above it,
                // and the activity is paused while it takes the new intent.
                if (app.packageManager.getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                    controllers.values.dropWhile { it !== running }.drop(1).forEach { it.get().finish() }
                }
                running.pause().newIntent(next).resume()
                shown += show(running)
            } else {
                @Suppress("UNCHECKED_CAST")
                shown += show(Robolectric.buildActivity(type as Class<Activity>, next).setup())
            }
        }
        return shown
    }

    /** Closes each activity that finished, as the system does; the activity shown last of those left resumes if none is current. */
    private fun close() {
        val finished = controllers.values.filter { it.get().isFinishing && !it.get().isDestroyed }
        finished.forEach {
            println("closed: ${label(it.get())}")
            it.pause().stop().destroy()
            controllers.remove(it.get())
        }
        if (finished.isNotEmpty() && app.reactHost.currentReactContext!!.currentActivity == null) {
            controllers.values.lastOrNull { !it.get().isFinishing }?.pause()?.resume()
        }
    }

    /** Lets time pass on the main thread, as on the device, while the background threads run. */
    private fun idle(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
        device.step()
    }

    /** Prints the screen (activity, fragments, visible texts) and saves a screenshot of it. */
    private fun show(controller: ActivityController<out Activity>): Activity {
        idle(0)
        val activity = controller.get()
        controllers.remove(activity)
        controllers[activity] = controller
        val root = activity.window.decorView
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty().flatMap(::fragmentTree)
        println("screen ${++screens}: ${label(activity)}")
        println("  fragments: ${fragments.joinToString { it.javaClass.simpleName }}")
        println("  texts: ${texts(root).joinToString(" | ")}")
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start/$screens-${activity.javaClass.simpleName}.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return activity
    }

    private fun fragmentTree(fragment: Fragment): List<Fragment> =
        listOf(fragment) + fragment.childFragmentManager.fragments.flatMap(::fragmentTree)

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        /** Activities that take a new intent in place (singleTask and singleTop in the manifest). */
        private val SINGLE = setOf(RootActivity::class.java.name, "nl.zallebex.android.domains.identity.AuthActivity")
    }
}
