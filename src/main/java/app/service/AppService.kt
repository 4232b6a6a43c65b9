/*
 * Builds the AppConfig request payload from device, locale, connectivity and screen state, and
 * serves it as the source of a BaseService that refreshes through notifyChanged. Lifecycle start
 * and stop, connectivity changes and locale changes each feed in, either by updating the screen
 * state or by calling notifyChanged directly. Each read of source builds a fresh config from the
 * values current at that moment.
 */
package app.service

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.LocaleList
import app.config.AppConfig
import app.identity.IdentityService
import app.lifecycle.LifecycleListener
import app.lifecycle.LifecycleRegistry
import app.network.ConnectivityMonitor
import app.polling.BaseService
import util.AppInfo
import util.DeviceInfo
import util.LocaleInfo
import app.util.LocaleTags
import io.reactivex.rxjava3.core.Single

class AppService(
    private val applicationContext: Context,
    identityService: IdentityService,
    connectivityObserver: ConnectivityMonitor,
) : BaseService<AppConfig>(identityService, connectivityObserver), LifecycleListener {

    /**
     * Read once at construction; a null id is sent as an empty string in the config.
     */
    private val installationId: String? = DeviceInfo.getDeviceId(applicationContext)
    private val hasBluetooth = BluetoothAdapter.getDefaultAdapter() != null

    /**
     * Volatile, so a state written by start or stop is seen by whichever thread builds the config.
     */
    @Volatile
    private var screenState: String? = "foreground"

    init {
        LifecycleRegistry.getInstance().addListener(this)
    }

    // Only a real change of the screen state triggers a refresh
    private fun updateScreenState(screenState: String) {
        if (screenState != this.screenState) {
            this.screenState = screenState
            notifyChanged()
        }
    }

    override val name = "AppService"

    override val retryCount = 0L

    override fun isGated() = true

    fun isSyncEnabled() = false

    override val intervalSeconds = 99999L

    override fun shouldRetainValue() = true

    val isEnabled: Boolean
        get() = true

    // ── config ────────────────────────────────────────────────────────────────

    override val source: Single<AppConfig>
        get() = Single.just(buildRequestConfig())

    /**
     * Called from the source getter on every read, so Single.just captures the values current at
     * that moment; isConnectedToInternet comes from the base service's connectivity state.
     */
    fun buildRequestConfig(): AppConfig {
        val locale = LocaleInfo.getLocale(applicationContext)
        return AppConfig(
            language = AppInfo.getLanguage(applicationContext),
            region = LocaleTags.of(locale),
            locale = locale.toLanguageTag(),
            environment = "prd",
            isDebug = false,
            deviceId = installationId ?: "",
            isBluetoothSupported = hasBluetooth,
            isConnectedToInternet = super.isConnected(),
            appState = screenState ?: "foreground",
            appVersion = "5.18.0",
            buildNumber = "10022807",
        )
    }

    /**
     * Always throws IllegalStateException, so callers must be ready to handle it.
     */
    fun resetDeviceId(): String {
        throw IllegalStateException("Device ID can not be reset in production environment")
    }

    // ── listeners ─────────────────────────────────────────────────────────────

    override fun start() {
        // The state is set before super.start, so a real change calls notifyChanged before the
        // base service starts.
        updateScreenState("foreground")
        super.start()
    }

    override fun stop() {
        updateScreenState("background")
        super.stop()
    }

    override fun onConnectivityChanged(connected: Boolean) {
        super.onConnectivityChanged(connected)
        // Refreshes even when the screen state is unchanged, so the new connectivity reaches the
        // next config.
        notifyChanged()
    }

    /**
     * The locale is read afresh in buildRequestConfig, so a refresh is enough to send the new
     * language, region and locale.
     */
    override fun onLocaleListChanged(localeList: LocaleList) {
        notifyChanged()
    }
}
