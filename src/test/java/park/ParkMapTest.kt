/*
 * Drives the map tab end to end under Robolectric. Each test builds RootActivity, reads the map
 * tab's ParkFragment as the primary navigation fragment, and reaches its child fragments (map,
 * quick view, category sheet, memo list) by container id. Asynchronous work is waited on with
 * awaitValue, and posted work runs by idling the main looper. GPS fixes are simulated through the
 * LocationManager shadow, and selection and active features are read from MapViewModel. The
 * inherited app, js and backend fixtures supply the application, a JavaScript bridge and the local
 * server, which keeps what is posted to it.
 */
package park

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.contract.MainTab
import app.di.awaitValue
import app.screen.ScreenHandle
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import nl.zallebex.android.app.AppStart
import nl.zallebex.android.app.R
import nl.zallebex.android.app.RootActivity
import nl.zallebex.android.app.components.map.MapFragment
import nl.zallebex.android.app.components.map.MapViewModel
import nl.zallebex.android.app.components.map.SelectedState
import nl.zallebex.android.domains.park.bottomsheet.ParkBottomSheetFragment
import nl.zallebex.android.domains.park.memolist.MemoListFragment
import nl.zallebex.android.domains.park.quickview.QuickViewFragment
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import sailor.ResultCallback
import java.util.concurrent.TimeUnit

/** The park tab on the start: RootActivity's map tab, its sheets and memos over the app's services and the backend stand-in. */
class ParkMapTest : AppStart() {
    /**
     * Set when a test builds the activity; shown() and reopenMap() read it, so park() or a direct
     * build must run first.
     */
    private lateinit var root: RootActivity

    /**
     * Fine location is granted before any activity is built, so the app's location code has
     * permission from the start.
     */
    @Before
    fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    /** Opens the main screen, which shows the map tab. */
    private fun park(): ParkFragment {
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached by the time shown() reads them.
        root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        return shown()
    }

    /**
     * The cast only holds while the map tab is the primary fragment.
     */
    private fun shown() = root.supportFragmentManager.primaryNavigationFragment as ParkFragment

    /**
     * Looks the child up by container id in the park fragment's child manager and casts it
     * unchecked to the requested type.
     */
    private inline fun <reified T : Fragment> ParkFragment.child(id: Int) = childFragmentManager.findFragmentById(id) as T

    /**
     * Scoped to the park fragment, so repeated calls return that fragment's single instance.
     */
    private fun ParkFragment.viewModel() = ViewModelProvider(this)[MapViewModel::class.java]

    /** Waits out the map's three-second debounce of its data. */
    private fun awaitMap(park: ParkFragment): MapView = awaitValue {
        val mapView = park.child<MapFragment>(R.id.mapFragment).requireView().findViewById<MapView>(R.id.map_view)!!
        // Ready once the features source holds three features; until then the lambda yields null
        // and awaitValue keeps waiting.
        mapView.takeIf { it.mapboxMap.style?.sources?.get("source://features")?.features()?.size == 3 }
    }

    /**
     * A down and an up at the same spot 50 ms apart, well short of a long press.
     */
    private fun tap(view: MapView, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /**
     * Pushes a GPS fix through the LocationManager shadow to the listeners the app registered.
     */
    private fun locate(latitude: Double, longitude: Double) =
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            elapsedRealtimeNanos = TimeUnit.MINUTES.toNanos(1)
        })

    @Test
    fun selectingAMarkerOpensTheQuickViewAndARouteRequestDrawsTheRoute() {
        val park = park()
        val mapView = awaitMap(park)
        // p1's coordinates come from the app's own point-of-interest service, so the camera and
        // the expected route use the same point the map draws.
        val p1 = park.pointOfInterestService.getPointOfInterest("p1")!!.coordinates!!
        // Centring on p1 keeps it on screen at a fixed zoom, so pixelForCoordinate gives a
        // tappable point.
        mapView.mapboxMap.setCamera(CameraOptions.Builder().center(p1).zoom(16.5).build())

        // Attractions are the active category, so p1 is a marker; its hit circle lies 24 dp right of it.
        val pixel = mapView.mapboxMap.pixelForCoordinate(p1)
        // Worked offset: at a density of 2, 24 dp adds 48 px to x.
        tap(mapView, pixel.x.toFloat() + 24 * app.resources.displayMetrics.density, pixel.y.toFloat())
        // Runs the work posted within 200 ms of the tap, so the sheet can reach its expanded
        // state.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        val quickView = park.child<QuickViewFragment>(R.id.quickViewFragment)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, quickView.getBehavior()!!.state)
        val screen = quickView.childFragmentManager.findFragmentById(R.id.quick_view_screen_container) as ScreenHandle
        assertEquals("p1", screen.props.getString("id"))

        // A fix a little way from p1, which becomes the route's start point.
        locate(51.6510, 5.0460)
        // Waits until the location service reports the fix, so startRoute has an origin.
        awaitValue { root.locationService.getLocation() }
        var resolved: Bundle? = null
        // reject throws, so a failed route request fails the test with its cause.
        screen.handleCommand("startRoute", bundleOf("id" to "p1"), object : ResultCallback {
            override fun onResult(bundle: Bundle?) { resolved = bundle }
            override fun reject(exception: Throwable?) = throw AssertionError(exception)
        })
        awaitValue { resolved }
        val route = mapView.mapboxMap.style!!.sources["source://route"] as GeoJsonSource
        // The backend answers directions as the straight walk, so the line runs from the fix to
        // p1; the expected points are longitude first, as GeoJSON is.
        assertEquals(listOf(Point.fromLngLat(5.0460, 51.6510), p1), (route.data as LineString).coordinates())

        // A route to another point of interest selects it; a swipe down then closes the quick view and clears the selection.
        resolved = null
        screen.handleCommand("startRoute", bundleOf("id" to "p2"), object : ResultCallback {
            override fun onResult(bundle: Bundle?) { resolved = bundle }
            override fun reject(exception: Throwable?) = throw AssertionError(exception)
        })
        awaitValue { resolved }
        assertEquals(SelectedState.SelectedId("p2"), park.viewModel().mapState.value!!.selectedFeature)
        // Half a second of main-looper time lets pending sheet work finish before the state
        // change.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        // Setting STATE_HIDDEN gives the end state of a swipe down.
        quickView.getBehavior()!!.state = BottomSheetBehavior.STATE_HIDDEN
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, quickView.getBehavior()!!.state)
        assertEquals(SelectedState.NoSelection, park.viewModel().mapState.value!!.selectedFeature)
    }

    @Test
    fun theCategorySheetSwitchesCategory() {
        val park = park()
        awaitMap(park)
        val sheet = park.child<ParkBottomSheetFragment>(R.id.bottomSheetFragment)
        val tabBar = sheet.getTabbedPager().tabBar as RecyclerView
        // Clicking the view holder at position 2 acts like a user's tap on that tab.
        tabBar.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()

        assertEquals("restaurant", park.viewModel().selectedCategory.value)
        // Only p2 is in the restaurant category, so it is the one active feature.
        assertEquals(listOf("p2"), park.viewModel().mapState.value!!.activeFeatures)
        // The pager follows the tab, keeping the tab and page indices in step.
        assertEquals(2, sheet.getTabbedPager().viewPager.currentItem)
    }

    @Test
    fun aCategoryActionWithoutATabOpensTheMapOnThatCategory() {
        // The ACTION and DATA extras ask for a category without any tab having been chosen.
        val intent = Intent(app, RootActivity::class.java)
            .putExtra("ACTION", "activateCategory").putExtra("DATA", bundleOf("category" to "restaurant"))
        root = Robolectric.buildActivity(RootActivity::class.java, intent).setup().get()
        // takeIf turns any other category into null, so awaitValue waits until restaurant is
        // selected.
        awaitValue { shown().viewModel().selectedCategory.value?.takeIf { it == "restaurant" } }
    }

    @Test
    fun aFavouriteToggledFromJavaScriptFiltersTheFavouritesTab() {
        val park = park()
        awaitMap(park)
        val tabBar = park.child<ParkBottomSheetFragment>(R.id.bottomSheetFragment).getTabbedPager().tabBar as RecyclerView
        // Position 0 is the favourites tab.
        tabBar.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("favorites", park.viewModel().selectedCategory.value)

        // Toggling p2 from page script returns true and makes it a favourite.
        assertEquals(true, js.call("FavoritesBridge.toggle [\"p2\"]"))
        // The favourites tab shows only favourite points, so p2 appears once the change reaches
        // the map.
        assertEquals(listOf("p2"), awaitValue { park.viewModel().mapState.value!!.activeFeatures.takeIf { it.isNotEmpty() } })
        js.call("FavoritesBridge.toggle [\"p2\"]") // and off again (the app's storage outlives the test)
        awaitValue { park.viewModel().mapState.value!!.activeFeatures.takeIf { it.isEmpty() } }
    }

    @Test
    fun theLocationButtonInsideTheParkClearsTheSelection() {
        val park = park()
        awaitMap(park)
        // A fix inside the park; the indicator is then waited for before it is used.
        locate(51.6500, 5.0475)
        val indicator = park.requireView().findViewById<View>(R.id.location_access_indicator)!!
        awaitValue { indicator.takeIf { it.isShown } } // shown inside the park
        // Selects p1 through the view model, as a marker tap would.
        park.viewModel().selectPointOfInterest("p1")
        assertEquals(SelectedState.SelectedId("p1"), park.viewModel().mapState.value!!.selectedFeature)

        // The selection is checked right after the click with no looper idle, so the click must
        // clear it synchronously.
        indicator.findViewById<View>(R.id.location_access_icon)!!.performClick()
        assertEquals(SelectedState.NoSelection, park.viewModel().mapState.value!!.selectedFeature)
    }

    /** Opens another tab and the map again: the new map subscribes after its services have answered. */
    private fun reopenMap(): ParkFragment {
        val bar = root.findViewById<BottomNavigationView>(R.id.btmNavView)!!
        // Each tab change is followed by an idle, so the fragment transaction completes before
        // shown() reads the primary fragment.
        bar.selectedItemId = MainTab.MORE.value
        ShadowLooper.idleMainLooper()
        bar.selectedItemId = MainTab.MAP.value
        ShadowLooper.idleMainLooper()
        return shown()
    }

    @Test
    fun aMemoShowsForAQueueStatusAndForOffline() {
        // A queue's memo names its point of interest, so the map that shows it opens after they have loaded.
        val first = park()
        // Waits until the point-of-interest service holds a value before the map is recreated.
        awaitValue { first.pointOfInterestService.value }
        val memos = reopenMap().child<MemoListFragment>(R.id.memoListFragment)
        // dratalio_p1 is the memo for p1's queue status.
        awaitValue { memos.memos.takeIf { "dratalio_p1" in it } }

        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        // Each registered network callback is told that the network was lost; when no network is
        // active, a Network with id 1 is built through its int constructor by reflection.
        shadowOf(manager).networkCallbacks.forEach { it.onLost(manager.activeNetwork ?: android.net.Network::class.java.getConstructor(Int::class.java).newInstance(1)) }
        // Losing the network adds the memo keyed network.
        awaitValue { memos.memos.takeIf { "network" in it } }
    }

    @Test
    fun theEmergencyMessageAndOpenOrdersShowAsMemosOnAMapOpenedAfterTheirAnswers() {
        // Beside the open order 1042 at the pancake house: a done one and a room-service one, which get no memo.
        fun order(number: String, state: String, type: String) = """{"basketId":"b$number","orderNumber":"$number","externalId":"x$number",
            "status":{"number":"$number","location":"p2","state":"$state","disabled":false},"fulfilment":{"type":"$type"},
            "payments":[],"total":{"inclVat":5.0,"exclVat":4.6},"lines":[]}"""
        // Each posted order is merged into the data the backend keeps for that path, so later GETs
        // return these two beside order 1042.
        listOf(order("1041", "OrderDone", "PICKUP"), order("1043", "OrderReady", "ROOMSERVICE")).forEach {
            // close() releases the response; only the stored body matters here.
            OkHttpClient().newCall(Request.Builder().url(backend.url + "api/mobile-order/orders/active")
                .post(it.toRequestBody("application/json".toMediaType())).build()).execute().close()
        }
        // The WIS feed (with its emergency message), the orders and the points of interest have answered.
        val first = park()
        // The emergency memo shows that the WIS feed answered on the first map.
        awaitValue { first.child<MemoListFragment>(R.id.memoListFragment).memos.takeIf { "emergency" in it } }
        awaitValue { first.pointOfInterestService.value }
        first.mobileOrderService.refresh() // as a push does; the remote config may leave polling on resume off
        // Non-empty current data means the orders answer has reached the service.
        awaitValue { first.mobileOrderService.currentData()?.takeIf { it.isNotEmpty() } }

        // The new map gets the feeds' last answers at once, not at their next poll (the WIS feed's comes after three minutes).
        val memos = reopenMap().child<MemoListFragment>(R.id.memoListFragment)
        // Keeps only the emergency and order memos and waits for at least two, so other memos do
        // not matter.
        val shown = awaitValue { memos.memos.filter { it == "emergency" || it.startsWith("mobileorder_") }.takeIf { it.size >= 2 } }
        // Sorted, so the order in which the memos arrive does not matter.
        assertEquals(listOf("emergency", "mobileorder_1042"), shown.sorted())
    }
}
