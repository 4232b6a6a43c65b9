package app.dependencies

import app.annualpass.AnnualPassService
import app.di.DatabaseModule
import app.di.RemoteConfigModule
import app.di.TestGraph
import app.dratalio.DrataLioRepository
import app.facilitycards.GalneDorService
import app.navigation2.ActivityNavigator
import app.favorites.FavoritesService
import app.notifications.NotificationChannelManager
import app.notifications2.InboxService
import app.notifications2.NotificationPreferenceService
import app.notifications2.NotificationService
import app.order.MobileOrderService
import app.performance.PerformanceMonitor
import app.poi.PointOfInterestService
import app.resorts.ResortBookingsTracker
import app.service.AppService
import app.storage2.AppStorage
import app.tickets.TicketService
import app.wis2.WisService
import android.app.Activity
import android.os.Bundle
import com.facebook.react.PackageList
import com.facebook.react.bridge.ReactContext
import com.facebook.react.defaults.DefaultReactHost
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import devicekeystore.AndroidKeyStoreProvider
import location.LocationService2
import mobilekey.DoorScanner
import mobilekey.MobileKeyRepository
import nl.zallebex.android.app.reactnative.JsRunner
import nl.zallebex.android.domains.closed_captions.ClosedCaptionsService
import org.robolectric.RuntimeEnvironment
import platform.ContextProvider
import sailor.Sailor
import sailorconfig.SailorConfig
import ticket.sync.TicketSyncManager

/**
 * The app's React package over its services (as the app component hands them), with the linked
 * library packages, in a host as the application creates it, against the backend stand-in; the
 * JavaScript side calls it through [js].
 */
class AppPackageHost {
    val graph = AndroidKeyStoreProvider.install().let { TestGraph() }
    private val context = graph.context
    private val storage = AppStorage.getInstance(context)
    val keys = MobileKeyRepository(context, graph.api, graph.identity, graph.moshi, graph.connectivity)
    val config = RemoteConfigModule.provide(FirebaseRemoteConfig.getInstance())
    val wis = WisService(graph.identity, graph.api, graph.connectivity)
    val pois = PointOfInterestService(context, graph.identity, graph.moshi, graph.api, graph.connectivity)
    val location = LocationService2(graph.identity, wis, pois, graph.connectivity)
    val queue = DrataLioRepository(context, graph.moshi, graph.identity, graph.connectivity, graph.api, graph.secondaryApi, location)
    val dependencies = AppDependencies(
        AppService(context, graph.identity, graph.connectivity),
        wis,
        location,
        pois,
        graph.identity,
        FavoritesService(storage, graph.identity, graph.connectivity),
        queue,
        keys,
        DoorScanner(context, keys, PerformanceMonitor()),
        config,
        ResortBookingsTracker(context, graph.moshi, graph.identity, graph.secondaryApi, graph.connectivity),
        TicketSyncManager(context, graph.moshi, graph.identity, graph.connectivity, graph.secondaryApi),
        TicketService(context, graph.moshi, graph.identity, graph.api, graph.connectivity),
        NotificationService(context, DatabaseModule.provide(context), NotificationChannelManager(context), graph.identity, graph.connectivity),
        NotificationPreferenceService(context, graph.identity, graph.api, graph.connectivity),
        AnnualPassService(context, graph.moshi, graph.identity, graph.api, graph.connectivity),
        GalneDorService(context, graph.moshi, graph.identity, graph.api, graph.connectivity),
        MobileOrderService(graph.identity, graph.secondaryApi, graph.connectivity),
        InboxService(context, graph.moshi, graph.identity, graph.secondaryApi, storage, graph.connectivity),
        ClosedCaptionsService(context),
    )
    val reactContext: ReactContext = startSailor().let { DefaultReactHost.getDefaultReactHost(
        context,
        PackageList(RuntimeEnvironment.getApplication()).packages.apply { add(dependencies) },
    ).currentReactContext!! }
    val js = JsRunner(reactContext)

    /** Sailor runs before the host, as the application starts it; every route opens a plain activity here. */
    private fun startSailor() = Sailor.start(RuntimeEnvironment.getApplication(), SailorConfig { context ->
        object : ActivityNavigator(context) {
            override fun getActivityClass(route: String, bundle: Bundle?) = Activity::class.java
            override fun getComponentName(route: String, bundle: Bundle?) = route
        }
    }, ContextProvider(context)) {}
}
