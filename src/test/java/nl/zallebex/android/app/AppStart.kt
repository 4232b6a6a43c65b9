package nl.zallebex.android.app

import android.provider.Settings
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import backend.Backend
import devicekeystore.AndroidKeyStoreProvider
import nl.zallebex.android.app.reactnative.JsRunner
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import java.util.Optional
import timber.log.Timber

/**
 * The start as the tests share it: each test boots the real Application (the one the manifest
 * names) against the backend stand-in, which runs for the whole test class; [device] plays the
 * device's part and [js] the JavaScript side over the modules of the application's React host.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
abstract class AppStart {
    protected val app: Application get() = RuntimeEnvironment.getApplication() as Application
    protected val device = Device(app)
    protected val js = JsRunner(app.reactHost.currentReactContext!!, device)

    /**
     * The device's part of the start: it creates the manifest's providers (here the process
     * lifecycle's) in a new process, where no component is initialized and no activity has
     * started yet (here both outlive a test's application, so they are reset).
     */
    @Before
    fun installProviders() {
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val owner = ProcessLifecycleOwner.get()
        mapOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true).forEach { (name, value) ->
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        }
        Robolectric.setupContentProvider(InitializationProvider::class.java, "nl.zallebex.android.app.androidx-startup")
        backend.onRequest = device::received
    }

    /** The process ends with the test: its services stop and leave the process lifecycle, which outlives it here, and the stand-ins' records end. */
    @After
    fun endProcess() {
        val registry = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        @Suppress("UNCHECKED_CAST")
        val observers = LifecycleRegistry::class.java.getDeclaredField("observerMap").apply { isAccessible = true }.get(registry) as Iterable<Map.Entry<LifecycleObserver, *>>
        observers.map { it.key }.forEach(registry::removeObserver)
        device.end()
        Timber.uprootAll() // the app's logging trees, which Timber keeps past the process here
    }

    companion object {
        lateinit var backend: Backend

        /** The device's settings each test begins from (Robolectric's own, kept past a test here). */
        @Suppress("UNCHECKED_CAST")
        private val secureDefaults = ShadowSettings.ShadowSecure::class.java.getDeclaredField("SECURE_DEFAULTS").apply { isAccessible = true }.get(null) as MutableMap<String, Optional<String>>

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            AndroidKeyStoreProvider.install()
            // The device has an id, there before the application starts (the app reads it as it does).
            secureDefaults[Settings.Secure.ANDROID_ID] = Optional.of("5e3f0a7c9b1d2e48")
            ShadowSettings.ShadowSecure.reset()
            backend = Backend().start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
            secureDefaults.remove(Settings.Secure.ANDROID_ID)
            ShadowSettings.ShadowSecure.reset()
        }
    }
}
