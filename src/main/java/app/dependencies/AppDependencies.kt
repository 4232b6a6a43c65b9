/*
 * Builds the React Native package through which the JavaScript side reaches native code. The
 * constructor keeps twenty services for the life of the package. createNativeModules wraps them in
 * bridge modules bound to the given React context, and createViewManagers adds the gallery
 * thumbnail view. Modules and view managers are rebuilt on every call, while the services stay the
 * same instances, so every set of modules a call returns shares one set of services.
 */
package app.dependencies

import app.annualpass.AnnualPassService
import app.dratalio.DrataLioRepository
import app.facilitycards.GalneDorService
import app.favorites.FavoritesService
import app.identity.IdentityService
import app.notifications2.InboxService
import app.notifications2.NotificationPreferenceService
import app.notifications2.NotificationService
import app.order.MobileOrderService
import app.poi.PointOfInterestService
import app.remoteconfig.RemoteConfigService
import app.resorts.ResortBookingsTracker
import app.service.AppService
import app.tickets.TicketService
import app.wis2.WisService
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.garbenia.bridge.SailorEventEmitter
import com.garbenia.bridge.SailorNavigatorModule
import location.LocationService2
import mobilekey.DoorScanner
import mobilekey.MobileKeyRepository
import nl.zallebex.android.app.components.gallery.bridge.GalleryBridge
import nl.zallebex.android.app.components.gallery.bridge.GalleryThumbnailViewManager
import nl.zallebex.android.app.config.bridge.ConfigBridge
import nl.zallebex.android.app.reactnative.bridge.AppBridge
import nl.zallebex.android.domains.analytics.bridge.AnalyticsBridge
import nl.zallebex.android.domains.annualpass.bridge.AnnualPassBridge
import nl.zallebex.android.domains.closed_captions.ClosedCaptionsBridge
import nl.zallebex.android.domains.closed_captions.ClosedCaptionsService
import nl.zallebex.android.domains.dratalio.bridge.DrataLioBridge
import nl.zallebex.android.domains.favorites.bridge.FavoritesBridge
import nl.zallebex.android.domains.galnedor.bridge.GalneDorBridge
import nl.zallebex.android.domains.geolocation.bridge.LocationBridge
import nl.zallebex.android.domains.identity.bridge.IdentityBridge
import nl.zallebex.android.domains.legacytickets.bridge.LegacyTicketBridge
import nl.zallebex.android.domains.mobilekey.bridge.MobileKeyBridge
import nl.zallebex.android.domains.mobileorder.bridge.MobileOrderBridge
import nl.zallebex.android.domains.notifications.bridge.InboxBridge
import nl.zallebex.android.domains.notifications.bridge.NotificationPreferenceBridge
import nl.zallebex.android.domains.notifications.bridge.NotificationsBridge
import nl.zallebex.android.domains.poi.bridge.PointOfInterestBridge
import nl.zallebex.android.domains.resorts.bridge.ResortsBookingsBridge
import nl.zallebex.android.domains.room_billing.RoomBillingBridge
import nl.zallebex.android.domains.tickets.bridge.TicketBridge
import ticket.sync.TicketSyncManager

/**
 * The app's own React package: the native modules and view managers of the JavaScript side, over
 * the services the app component hands it (in the order of its createDependencies()).
 */
class AppDependencies(
    private val appService: AppService,
    private val wisService: WisService,
    private val locationService: LocationService2,
    private val pointOfInterestService: PointOfInterestService,
    private val identityService: IdentityService,
    private val favoritesService: FavoritesService,
    private val drataLioRepository: DrataLioRepository,
    private val mobileKeyRepository: MobileKeyRepository,
    private val doorScanner: DoorScanner,
    private val remoteConfigService: RemoteConfigService,
    private val resortBookingsTracker: ResortBookingsTracker,
    private val ticketSyncManager: TicketSyncManager,
    private val ticketService: TicketService,
    private val notificationService: NotificationService,
    private val notificationPreferenceService: NotificationPreferenceService,
    private val annualPassService: AnnualPassService,
    private val galneDorService: GalneDorService,
    private val mobileOrderService: MobileOrderService,
    private val inboxService: InboxService,
    private val closedCaptionsService: ClosedCaptionsService,
) : ReactPackage {

    /**
     * Returns a fresh list of 23 modules on every call, all bound to the same reactContext. Most
     * take the one service they expose. MobileKeyBridge takes both the key repository and the door
     * scanner, and the two ticket bridges split the legacy TicketService from the
     * TicketSyncManager. AnalyticsBridge, RoomBillingBridge, GalleryBridge and the two Sailor
     * modules take the context alone. A bridge that needs a new service needs a new constructor
     * parameter here, and whatever builds this package has to pass that service in the matching
     * position.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
        AppBridge(reactContext, appService),
        AnalyticsBridge(reactContext),
        AnnualPassBridge(reactContext, annualPassService),
        DrataLioBridge(reactContext, drataLioRepository),
        FavoritesBridge(reactContext, favoritesService),
        GalneDorBridge(reactContext, galneDorService),
        LocationBridge(reactContext, locationService),
        LegacyTicketBridge(reactContext, ticketService),
        TicketBridge(reactContext, ticketSyncManager),
        MobileKeyBridge(reactContext, mobileKeyRepository, doorScanner),
        RoomBillingBridge(reactContext),
        InboxBridge(reactContext, inboxService),
        NotificationPreferenceBridge(reactContext, notificationPreferenceService),
        NotificationsBridge(reactContext, notificationService),
        PointOfInterestBridge(reactContext, pointOfInterestService),
        ResortsBookingsBridge(reactContext, resortBookingsTracker),
        MobileOrderBridge(reactContext, mobileOrderService),
        IdentityBridge(reactContext, identityService),
        ConfigBridge(reactContext, remoteConfigService),
        ClosedCaptionsBridge(reactContext, closedCaptionsService),
        GalleryBridge(reactContext),
        SailorNavigatorModule(reactContext),
        SailorEventEmitter(reactContext),
    )

    /**
     * Only the gallery thumbnail view manager is registered. It takes neither the context nor a
     * service here, and a new instance is made on each call. A native view the JavaScript side
     * renders has to be listed here rather than in createNativeModules.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*>> =
        listOf(GalleryThumbnailViewManager())
}
