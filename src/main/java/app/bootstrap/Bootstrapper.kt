/*
 * Brings up the app's services at process start: start() launches five coroutines on one
 * supervised scope and returns without waiting. They register two services with the
 * ApplicationServiceManager, initialize Usercentrics consent, attach each service's lifecycle
 * observer to the process lifecycle, set an analytics user property, and resolve identity to fetch
 * the FCM token. The jobs share no state, so their launch order does not fix their completion
 * order, and any uncaught failure goes to one shared handler.
 */
package app.bootstrap

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.background.AppStateBroadcaster
import app.favorites.FavoritesService
import app.network.SessionStateProvider
import app.notifications2.InboxService
import app.notifications2.NotificationPreferenceService
import app.notifications2.NotificationService
import app.order.MobileOrderService
import app.remoteconfig.RemoteConfigService
import app.resorts.ResortBookingsTracker
import app.service.AppService
import app.services.ApplicationServiceManager
import app.survey.SurveyScheduler
import app.dratalio.DrataLioRepository
import app.wis2.WisService
import melrira.MelriRaService
import util.AppInfo
import com.google.firebase.analytics.FirebaseAnalytics
import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.Usercentrics
import app.identity.IdentityService
import dagger.Lazy
import logging.ConsentLogger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import location.LocationService2
import flow.FlowRegistry
import app.tickets.TicketService
import mobilekey.MobileKeyRepository
import nl.zallebex.android.domains.closed_captions.ClosedCaptionsService
import app.annualpass.AnnualPassService
import app.poi.PointOfInterestService
import app.facilitycards.GalneDorService
import ticket.sync.TicketSyncManager
import logging.Logger

/**
 * identityService is a dagger Lazy, so IdentityService is only created when get() is first called,
 * inside startIdentityInit on an IO thread.
 */
class Bootstrapper(
    private val appService: AppService,
    private val favoritesService: FavoritesService,
    private val identityService: Lazy<IdentityService>,
    private val pointOfInterestService: PointOfInterestService,
    private val wisService: WisService,
    private val locationService: LocationService2,
    private val mobileKeyService: MobileKeyRepository,
    private val drataLioService: DrataLioRepository,
    private val resortsBookingsService: ResortBookingsTracker,
    private val legacyTicketService: TicketService,
    private val ticketService: TicketSyncManager,
    private val notificationService: NotificationService,
    private val notificationPreferenceService: NotificationPreferenceService,
    private val surveyNotificationService: SurveyScheduler,
    private val annualPassService: AnnualPassService,
    private val galneDorService: GalneDorService,
    private val mobileOrderService: MobileOrderService,
    private val configService: RemoteConfigService,
    private val analytics: FirebaseAnalytics,
    private val melriRaService: MelriRaService,
    private val inboxService: InboxService,
    private val closedCaptionsService: ClosedCaptionsService,
) {

    /**
     * Receives any exception a boot job does not catch, logs it with its stack trace, then
     * classifies it through reportError.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, te ->
        Logger.error(te, "Encountered exception in Bootstrapper: $te")
        reportError(te)
    }
    /**
     * SupervisorJob keeps one failed job from cancelling its siblings, so an analytics failure
     * does not stop lifecycle registration. Main.immediate is only the default, since each launch
     * names its own dispatcher.
     */
    private val scope = CoroutineScope(
        SupervisorJob() +
                Dispatchers.Main.immediate +
                exceptionHandler,
    )

    private fun reportError(te: Throwable) {
        // Branch order matters: java.util.concurrent.CancellationException extends
        // IllegalStateException, which extends RuntimeException, so each subclass is tested before
        // its parent. Moving the RuntimeException branch first would report cancellations and
        // state errors as runtime errors.
        when (te) {
            is CancellationException -> {
                // Cancellation is expected and not reported
            }

            is IllegalStateException -> {
                System.out.println("State error: ${te.message}")
            }

            is RuntimeException -> {
                System.out.println("Runtime error: ${te.message}")
            }

            else -> {
                System.out.println("Unknown error: ${te.message}")
            }
        }
    }

    /**
     * Registers the provider with the Lazy itself rather than a resolved instance, then get()
     * creates IdentityService off the main thread if needed before the token is fetched.
     */
    private fun startIdentityInit(context: Context): Job = scope.launch(Dispatchers.IO) {
        Logger.info("Initializing IdentityService in Bootstrapper")
        FlowRegistry.register(SessionStateProvider(context, identityService = identityService))
        (identityService.get() as app.identity.IdentityService).fetchFcmToken()
        Logger.info("Initialized IdentityService in Bootstrapper")
    }

    /**
     * initialize runs before isReady, so the callbacks report this initialization; a failure is
     * only logged, not rethrown.
     */
    private fun startUserCentricsInit(context: Context): Job = scope.launch(Dispatchers.IO) {
        Logger.info("Initializing UserCentrics")

        val options = UsercentricsOptions(
            "YOUR_USERCENTRICS_SETTINGS_ID",
        )

        Usercentrics.initialize(context, options)
        // The consents are only logged when no consent is to be collected. When one is, the
        // success callback does nothing and logs nothing.
        Usercentrics.isReady(
            onSuccess = { status ->
                if (!status.shouldCollectConsent) {
                    val consents = status.consents

                    ConsentLogger.log(consents)
                    Logger.info("UserCentrics initialized")
                }
            },
            onFailure = { error ->
                Logger.error(error, "Usercentrics initialization failed: ${error.localizedMessage}")
            }
        )
    }

    /**
     * Uses Main because addObserver must be called on the main thread; unlike Main.immediate,
     * plain Main posts the block even when start() already runs there.
     */
    private fun startLifecycleRegistration(lifecycle: Lifecycle, context: Context) =
        scope.launch(Dispatchers.Main) {
            Logger.info("Adding Services to Lifecycle in Bootstrapper")
            // Each new observer is raised to the lifecycle's current state when added, so services
            // still get missed events if the process has already started. Up events reach
            // observers in the order added here, down events in reverse.
            lifecycle.addObserver(appService.lifecycleObserver())

            lifecycle.addObserver(configService.lifecycleObserver())

            lifecycle.addObserver(favoritesService.lifecycleObserver())
            lifecycle.addObserver(pointOfInterestService.lifecycleObserver())
            lifecycle.addObserver(wisService.lifecycleObserver())
            lifecycle.addObserver(locationService.lifecycleObserver())

            lifecycle.addObserver(mobileKeyService.lifecycleObserver())
            lifecycle.addObserver(drataLioService.lifecycleObserver())
            lifecycle.addObserver(resortsBookingsService.lifecycleObserver())
            lifecycle.addObserver(ticketService.lifecycleObserver())
            lifecycle.addObserver(legacyTicketService.lifecycleObserver())

            lifecycle.addObserver(notificationService.lifecycleObserver())
            lifecycle.addObserver(notificationPreferenceService.lifecycleObserver())
            lifecycle.addObserver(surveyNotificationService.lifecycleObserver())

            lifecycle.addObserver(annualPassService.lifecycleObserver())
            lifecycle.addObserver(galneDorService.lifecycleObserver())
            lifecycle.addObserver(mobileOrderService.lifecycleObserver())

            lifecycle.addObserver(melriRaService.lifecycleObserver())
            lifecycle.addObserver(inboxService.lifecycleObserver())
            lifecycle.addObserver(closedCaptionsService.lifecycleObserver())

            lifecycle.addObserver(AppStateBroadcaster(context))

            Logger.info("Added Services to Lifecycle in Bootstrapper")
        }

    private fun registerServices(): Job = scope.launch(Dispatchers.IO) {
        Logger.info("Registering Services in Bootstrapper")
        // serviceRegistry calls obtain() on every read, so it is read once and both subscribe
        // calls target the same instance.
        val registry = serviceRegistry
        registry.subscribe(pointOfInterestService)
        registry.subscribe(wisService)
        Logger.info("Added Services in Bootstrapper")
    }

    private fun setupAnalytics(context: Context): Job = scope.launch(Dispatchers.IO) {
        Logger.info("Setting up Analytics in Bootstrapper")
        analytics.setUserProperty("app_language", AppInfo.getLanguage(context))
        Logger.info("Set up Analytics in Bootstrapper")
    }

    /**
     * Looked up on every access rather than cached, so every read goes through obtain().
     */
    private val serviceRegistry: ApplicationServiceManager
        get() = ApplicationServiceManager.obtain()

    /**
     * The process-wide lifecycle, not an activity's, so observers follow the whole app moving
     * between foreground and background.
     */
    private val processLifecycle: Lifecycle
        get() = ProcessLifecycleOwner.get().lifecycle

    /**
     * The returned Jobs are not kept or joined; the final log means the jobs were launched, not
     * finished.
     */
    fun start(context: Context) {
        Logger.info("Starting boot in Bootstrapper")
        registerServices()
        startUserCentricsInit(context)
        startLifecycleRegistration(processLifecycle, context)
        setupAnalytics(context)
        startIdentityInit(context)
        Logger.info("All boot jobs launched")
    }

}
