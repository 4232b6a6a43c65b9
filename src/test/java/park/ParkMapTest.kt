package park

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.di.TestGraph
import app.component.ComponentMarker
import app.contract.FragmentComponentBuilder
import app.contract.ViewModelComponentBuilder
import app.directions.DirectionsRepository
import app.entrypoints.EntryPoints
import app.entrypoints.UiEntryPoints
import app.injection.StorageInjector
import app.memolist.binding.MemoListMembersInjector
import app.scope.CoreScope
import app.storage.StorageHook
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.internal.GeneratedComponentManager
import app.dratalio.DrataLioRepository
import app.favorites.FavoritesService
import app.navigation2.ActivityNavigator
import app.order.MobileOrderService
import app.poi.PointOfInterestService
import app.screen.ScreenHandle
import app.storage2.AppStorage
import app.wis2.WisService
import com.google.android.material.bottomsheet.BottomSheetBehavior
import devicekeystore.AndroidKeyStoreProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import location.LocationService2
import mobilekey.MobileKeyRepository
import nl.zallebex.android.app.R
import nl.zallebex.android.app.components.map.MapFragment
import nl.zallebex.android.app.components.map.MapViewModel
import nl.zallebex.android.domains.park.bottomsheet.ParkBottomSheetFragment
import nl.zallebex.android.domains.park.memolist.MemoListFragment
import nl.zallebex.android.domains.park.quickview.QuickViewFragment
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import platform.ContextProvider
import sailor.ResultCallback
import sailor.Sailor
import sailorconfig.SailorConfig
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The activity that hosts the park tab, with a fragment component over [ParkMapTest]'s services, as the graph builds it. */
class ParkHostActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity)
        supportFragmentManager.beginTransaction().replace(R.id.container, ParkFragment()).commitNow()
    }

    override fun generatedComponent(): Any = ParkMapTest.component!!
}

/** The host's activity component: one fragment component that injects the park tab and makes its view models. */
abstract class ParkComponent : ComponentMarker, CoreScope.Entry, FragmentComponentBuilder, FragmentComponent, StorageInjector, StorageHook,
    MemoListMembersInjector, EntryPoints.StorageEntryPoint, ViewModelComponentBuilder, ViewModelComponent, UiEntryPoints.UiEntryPoint {
    abstract fun mapViewModel(): MapViewModel

    override fun fragmentBuilder() = this
    override fun fragment(fragment: Fragment) = this
    override fun build() = this
    override fun injectMapFragment(mapFragment: MapFragment) {}
    override fun viewModelFactoryBuilder(): DefaultViewModelFactories.InternalFactoryFactory =
        DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(mapOf<Class<*>, Boolean>(MapViewModel::class.java to true), this)
    override fun savedStateHandle(handle: SavedStateHandle) = this
    override fun viewModelLifecycle(lifecycle: ViewModelLifecycle) = this
    override fun viewModelFactories() = mapOf(MapViewModel::class.java to javax.inject.Provider { mapViewModel() })
    override fun emptyFactories() = emptyMap<Class<*>, Any>()
}

/** The park tab on its own: the map, its sheets and memos over the services and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ParkMapTest {
    private val graph = AndroidKeyStoreProvider.install().let { TestGraph() }
    private val context = graph.context
    private val pois = PointOfInterestService(context, graph.identity, graph.moshi, graph.api, graph.connectivity)
    private val wis = WisService(graph.identity, graph.api, graph.connectivity)
    private val location = LocationService2(graph.identity, wis, pois, graph.connectivity)
    private val queue = DrataLioRepository(context, graph.moshi, graph.identity, graph.connectivity, graph.api, graph.secondaryApi, location)
    private val favorites = FavoritesService(AppStorage.getInstance(context), graph.identity, graph.connectivity)

    @Before
    fun start() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Sailor.start(context, SailorConfig { appContext ->
            object : ActivityNavigator(appContext) {
                override fun getActivityClass(route: String, bundle: Bundle?) = ParkHostActivity::class.java
                override fun getComponentName(route: String, bundle: Bundle?) = "Screen$route"
            }
        }, ContextProvider(context)) {}
        component = object : ParkComponent() {
            override fun injectParkFragment(parkFragment: ParkFragment) {
                parkFragment.pointOfInterestService = pois
                parkFragment.wisService = wis
                parkFragment.mobileKeyService = MobileKeyRepository(context, graph.api, graph.identity, graph.moshi, graph.connectivity)
                parkFragment.mobileOrderService = MobileOrderService(graph.identity, graph.api, graph.connectivity)
                parkFragment.analytics = FirebaseAnalytics.getInstance(context)
                parkFragment.userPreferences = graph.identity
            }
            override fun injectMemoListFragment(memoListFragment: MemoListFragment) {
                memoListFragment.connectivityObserver = graph.connectivity
                memoListFragment.drataLioService = queue
                memoListFragment.pointOfInterestService = pois
            }
            override fun mapViewModel() = MapViewModel(pois, wis, queue, favorites, DirectionsRepository(graph.api, location))
        }
        listOf(pois, wis, location, queue, favorites).forEach { it.start() }
    }

    @After
    fun stop() {
        graph.backend.stop()
        component = null
    }

    private fun park(): ParkFragment {
        val activity = Robolectric.buildActivity(ParkHostActivity::class.java).setup().get()
        return activity.supportFragmentManager.findFragmentById(R.id.container) as ParkFragment
    }

    private inline fun <reified T : Fragment> ParkFragment.child(id: Int) = childFragmentManager.findFragmentById(id) as T

    /** Waits out the map's three-second debounce of its data. */
    private fun awaitMap(map: MapFragment): MapView = graph.await {
        val mapView = map.requireView().findViewById<MapView>(R.id.map_view)!!
        mapView.takeIf { it.mapboxMap.style?.sources?.get("source://features")?.features()?.size == 2 }
    }

    private fun tap(view: MapView, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun selectingAMarkerOpensTheQuickViewAndARouteRequestDrawsTheRoute() {
        val park = park()
        val mapView = awaitMap(park.child(R.id.mapFragment))
        val p1 = pois.getPointOfInterest("p1")!!.coordinates!!
        mapView.mapboxMap.setCamera(CameraOptions.Builder().center(p1).zoom(16.5).build())

        // Attractions are the active category, so p1 is a marker; its hit circle lies 24 dp right of it.
        val pixel = mapView.mapboxMap.pixelForCoordinate(p1)
        tap(mapView, pixel.x.toFloat() + 24 * context.resources.displayMetrics.density, pixel.y.toFloat())
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        val quickView = park.child<QuickViewFragment>(R.id.quickViewFragment)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, quickView.getBehavior()!!.state)
        val screen = quickView.childFragmentManager.findFragmentById(R.id.quick_view_screen_container) as ScreenHandle
        assertEquals("p1", screen.props.getString("id"))

        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 51.6510
            longitude = 5.0460
            elapsedRealtimeNanos = TimeUnit.MINUTES.toNanos(1)
        })
        graph.await { location.getLocation() }
        var resolved: Bundle? = null
        screen.handleCommand("startRoute", bundleOf("id" to "p1"), object : ResultCallback {
            override fun onResult(bundle: Bundle?) { resolved = bundle }
            override fun reject(exception: Throwable?) = throw AssertionError(exception)
        })
        graph.await { resolved }
        val route = mapView.mapboxMap.style!!.sources["source://route"] as GeoJsonSource
        assertEquals(listOf(Point.fromLngLat(5.0460, 51.6510), p1), (route.data as LineString).coordinates())
    }

    @Test
    fun theCategorySheetSwitchesCategory() {
        val park = park()
        awaitMap(park.child(R.id.mapFragment))
        val sheet = park.child<ParkBottomSheetFragment>(R.id.bottomSheetFragment)
        val tabBar = sheet.getTabbedPager().tabBar as RecyclerView
        tabBar.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()

        val viewModel = ViewModelProvider(park)[MapViewModel::class.java]
        assertEquals("restaurant", viewModel.selectedCategory.value)
        assertEquals(listOf("p2"), viewModel.mapState.value!!.activeFeatures)
        assertEquals(2, sheet.getTabbedPager().viewPager.currentItem)
    }

    @Test
    fun aMemoShowsForAQueueStatusAndForOffline() {
        graph.await { pois.value } // a queue's memo names its point of interest, so it needs them first
        val park = park()
        val memos = park.child<MemoListFragment>(R.id.memoListFragment)
        graph.await { memos.memos.takeIf { "dratalio_p1" in it } }

        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(manager).networkCallbacks.forEach { it.onLost(manager.activeNetwork ?: android.net.Network::class.java.getConstructor(Int::class.java).newInstance(1)) }
        graph.await { memos.memos.takeIf { "network" in it } }
    }

    @Test
    fun anOrderMemoShowsWhileTheOrderIsOpen() {
        graph.signIn()
        // Beside the open order 1042 at the pancake house: a done one and a room-service one, which get no memo.
        fun order(number: String, state: String, type: String) = """{"basketId":"b$number","orderNumber":"$number","externalId":"x$number",
            "status":{"number":"$number","location":"p2","state":"$state","disabled":false},"fulfilment":{"type":"$type"},
            "payments":[],"total":{"inclVat":5.0,"exclVat":4.6},"lines":[]}"""
        listOf(order("1041", "OrderDone", "PICKUP"), order("1043", "OrderReady", "ROOMSERVICE")).forEach {
            OkHttpClient().newCall(Request.Builder().url(graph.backend.url + "api/mobile-order/orders/active").header("Authorization", "Bearer ${graph.identity.getAccessToken()}")
                .post(it.toRequestBody("application/json".toMediaType())).build()).execute().close()
        }
        // The order feed is subscribed at once (observe() subscribes on the io scheduler).
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val park = park()
        RxJavaPlugins.reset()
        park.mobileOrderService.refresh()
        val memos = park.child<MemoListFragment>(R.id.memoListFragment)
        assertEquals(listOf("mobileorder_1042"), graph.await { memos.memos.filter { it.startsWith("mobileorder_") }.takeIf { it.isNotEmpty() } })
    }

    companion object {
        var component: ParkComponent? = null
    }
}
