/*
 * Prepares process-wide state before any screen runs. In onCreate it loads React Native, plants
 * the Crashlytics logging tree and sends undeliverable RxJava errors to UncaughtErrorConsumer. It
 * then times two performance traces: one around the concurrent start of identity, remote config
 * and Sailor, and one around the bootstrapper. The Sailor job starts the BundleLoadGate timeout,
 * and LaunchActivity registers its routing callback on that same gate. The React host is built
 * lazily from the autolinked packages plus the injected app package, and memory callbacks are
 * forwarded to Glide.
 */
package nl.zallebex.android.app

import android.content.res.Configuration
import android.widget.Toast
import app.bootstrap.Bootstrapper
import app.bootstrap.BundleLoadGate
import bridge.NativeBridge
import cl.json.ShareApplication
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost
import com.google.firebase.perf.FirebasePerformance
import app.remoteconfig.RemoteConfigService
import debug.DebugFlags
import com.facebook.react.common.assets.ReactFontManager
import app.identity.IdentityService
import app.contract.InjectedApplication
import injection.ReactPackageEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.lifecycle.LifecycleRegistry
import com.bumptech.glide.Glide
import dagger.hilt.android.EntryPointAccessors
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import timber.log.Timber
import app.logging.CrashlyticsTree
import concurrency.ParallelJobs
import platform.ContextProvider
import sailor.Sailor
import sailorconfig.SailorConfig

class Application : InjectedApplication(), ReactApplication, ShareApplication {


    /**
     * onCreate reads bootstrapper, identityService and configService, so each must be assigned
     * before it runs or access throws UninitializedPropertyAccessException.
     */
    lateinit var bootstrapper: Bootstrapper
    lateinit var identityService: IdentityService
    lateinit var configService: RemoteConfigService

    /**
     * Set at the start of onCreate and used there only to create the two startup traces.
     */
    private lateinit var performance: FirebasePerformance


    /**
     * Built on first access and then reused, so the package list is assembled once for the host.
     */
    override val reactHost: ReactHost by lazy {
        createReactHost(this)
    }

    /**
     * Runs at construction, ahead of onCreate, so the flags checked at the end of onCreate and in
     * LaunchActivity already hold values.
     */
    init {
        DebugFlags.initialize()
    }

    /**
     * Given to the share library as the FileProvider authority used to build content URIs for
     * shared files.
     */
    override fun getFileProviderAuthority(): String {
        return "nl.zallebex.android.provider"
    }

    private fun initCrashHandler() {
        // Errors RxJava cannot deliver go to UncaughtErrorConsumer, which drops I/O and interrupt
        // errors and rethrows the rest.
        RxJavaPlugins.setErrorHandler(UncaughtErrorConsumer)
    }

    private fun createReactHost(application: Application): ReactHost {
        // The last two arguments name the JS entry module and the bundle asset loaded when no dev
        // server serves it.
        return getDefaultReactHost(
            application.applicationContext,
            application.reactPackages,
            "src/index",
            "index.bundle"
        )

    }

    private suspend fun startSailor(): Job {
        return MainScope().launch(Dispatchers.Main.immediate) {
            Timber.d("Starting Sailor")
            // The gate timeout starts before Sailor.start, so the time Sailor takes to start
            // counts toward it.
            BundleLoadGate.startTimeout()
            Sailor.start(
                this@Application,
                SailorConfig(),
                ContextProvider(applicationContext)
            ) {
                Timber.d("Sailor started")
            }
            Timber.d("Sailor initialized, awaiting JS Bundle load callback")
        }
    }

    val reactPackages: List<ReactPackage>
        get() {
            // The getter runs on every read, so each call looks up the entry point again and
            // builds a new list.
            val entryPoint = EntryPointAccessors.fromApplication(this, ReactPackageEntryPoint::class.java)
            val reactNativePackage = entryPoint.appReactPackage()

            return PackageList(this).packages.apply {
                    add(reactNativePackage)
                }
        }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only the locale list of the new configuration is forwarded; other changes just reach the
        // superclass.
        LifecycleRegistry.getInstance().onLocalesChanged(newConfig.locales)
    }

    override fun onCreate() {
        super.onCreate()

        performance = FirebasePerformance.getInstance()

        // Loaded before anything else in onCreate touches the React host.
        com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative(this)
        Timber.plant(CrashlyticsTree())
        initCrashHandler()

        NativeBridge.setUp()


        // The trace and timeStart both bracket the parallel startup block; the trace reports to
        // Firebase and timeStart feeds the log line.
        val prepareTrace = performance.newTrace("bootstrapper:prepare")
        prepareTrace.start()
        val timeStart = System.currentTimeMillis()

        Timber.tag("AUTH").d("PARALLEL START")

        // Identity, remote config and Sailor start up concurrently
        ParallelJobs.runParallel(
            identityService::initializeClient,
            configService::setDefaultsAndFetch,
            ::startSailor
        )

        // Measures only until runParallel returns; for example, a start at 1000 and an end at 1350
        // logs 350ms.
        val timeElapsed = System.currentTimeMillis() - timeStart
        Timber.tag("AUTH").d("PARALLEL END: ${timeElapsed}ms")

        prepareTrace.stop()


        val runTrace = performance.newTrace("bootstrapper:run")
        runTrace.start()
        // The bootstrapper starts only after the parallel block returns, and runTrace times that
        // call alone.
        bootstrapper.start(this)
        runTrace.stop()

        // Registers the variable font under the family name that JS styles refer to, so text can
        // render in Alegreya.
        ReactFontManager.getInstance().addCustomFont(
            this,
            "Alegreya",
            R.font.alegreya_variable

        )
        ReactFontManager.getInstance().addCustomFont(
            this,
            "Alegreya Sans",
            R.font.alegreya_sans_variable,
        )

        // Shows a long toast listing all three flags when any one of them is on.
        if (DebugFlags.useMockApi || DebugFlags.skipConsent || DebugFlags.skipOnboarding) {
            Toast.makeText(
                this,
                "useMockApi: ${DebugFlags.useMockApi}, skipConsent: ${DebugFlags.skipConsent}, skipOnboarding: ${DebugFlags.skipOnboarding}",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Clears Glide's in-memory cache completely when the system reports low memory.
        Glide.get(this).clearMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Passes the trim level to Glide, which frees memory in proportion to it.
        Glide.get(this).trimMemory(level)
    }
}
