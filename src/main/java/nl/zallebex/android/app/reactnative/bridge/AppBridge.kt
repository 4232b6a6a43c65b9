/*
 * Exposes Android device features and app state to React Native JavaScript, mostly through
 * promise-based methods. It extends RemoteServiceBridge over an AppConfig service and casts the
 * injected service to AppService, which supplies the constants map and resets the device id. Most
 * methods either resolve with a value read from the platform (NFC, notifications, Bluetooth,
 * brightness) or hand work to the current activity. When no activity is attached, they reject with
 * NO_ACTIVITY, resolve false, or do nothing. The store review flow keeps a call counter and the
 * last prompted version in AppStorage, so calls made across sessions decide when the review dialog
 * may appear.
 */
package nl.zallebex.android.app.reactnative.bridge

import app.config.AppConfig
import app.polling.BaseService
import app.bootstrap.BundleLoadGate
import app.service.AppService
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.nfc.NfcAdapter
import android.provider.Settings
import android.util.Log
import android.view.WindowManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.net.toUri
import app.storage2.AppStorage
import navbar.NavBarStyler
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.android.play.core.review.ReviewManagerFactory
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsBanner
import com.usercentrics.sdk.UsercentricsConsentUserResponse
import logging.ConsentLogger
import nl.zallebex.android.app.reactnative.service.RemoteServiceBridge
import nl.zallebex.android.app.R
import java.io.File
import java.io.IOException

class AppBridge(private val reactContext: ReactApplicationContext, appService: BaseService<*>) :
    RemoteServiceBridge<AppConfig>(reactContext, appService) {

    /**
     * The cast fails with ClassCastException if service() does not return an AppService, so
     * construction needs an AppService.
     */
    private val appService = service() as AppService

    @ReactMethod
    override fun get(promise: Promise) {
        // Overridden only to add @ReactMethod, so JavaScript can call the inherited get.
        super.get(promise)
    }

    override fun getName(): String = "AppBridge"

    override fun getConstants(): Map<String, Any> {
        val config = appService.buildRequestConfig()

        // Map plus keeps right-hand values, so these keys replace any same-named keys from the
        // parent constants.
        return super.getConstants() + mapOf(
            "language" to config.language,
            "region" to config.region,
            "locale" to config.locale,
            "environment" to config.environment,
            "isDebug" to config.isDebug,
            "deviceId" to config.deviceId,
            "isBluetoothSupported" to config.isBluetoothSupported,
            "isConnectedToInternet" to config.isConnectedToInternet,
            "appState" to config.appState,
            "appVersion" to config.appVersion,
            "buildNumber" to config.buildNumber,
        )
    }

    @ReactMethod
    fun setSplashLoadingFinished() {
        // Takes no promise, so JavaScript gets no confirmation that the gate was marked.
        BundleLoadGate.markBundleLoaded()
    }

    @ReactMethod
    fun isNfcEnabled(promise: Promise) {
        val nfcAdapter = NfcAdapter.getDefaultAdapter(reactContext)

        // The adapter is null on devices without NFC, which reports false.
        promise.resolve(nfcAdapter?.isEnabled ?: false)
    }

    @ReactMethod
    fun getNotificationsPermissions(promise: Promise) {
        // The result is an empty list when notifications are disabled, and ["alert"] when they are
        // enabled.
        val notificationsPermissions = mutableListOf<String>()

        val notificationManager = NotificationManagerCompat.from(reactContext)
        val isEnabled = notificationManager.areNotificationsEnabled()
        if (isEnabled) {
            notificationsPermissions.add("alert")
        }

        promise.resolve(Arguments.fromList(notificationsPermissions))
    }

    @ReactMethod
    fun requestStoreReview(promise: Promise) {

        val appStorage = AppStorage.getInstance(reactContext)

        // The counter is written before the threshold check, so every call counts, including ones
        // that resolve false. Example: stored 2 becomes 3, and 3 < 4 resolves false; the next call
        // turns 3 into 4 and passes the check.
        val playStoreReviewRequests = appStorage.getIntOrNull("playstore.review.requests") ?: 0
        appStorage.putInt("playstore.review.requests", playStoreReviewRequests + 1)

        val playStoreReviewLastVersionRequested =
            appStorage.getString("playstore.review.lastVersionPromptedForReview")

        Log.i(getName(), "Play Store Review requested ${playStoreReviewRequests+1} time(s)")

        val minTimesBeforeReview = 4
        // This also resolves false once the stored version matches the string written after a
        // launched flow below.
        if (playStoreReviewRequests + 1 < minTimesBeforeReview || "5.18.0" == playStoreReviewLastVersionRequested) {
            promise.resolve(false)
            return
        }

        val reviewManager = ReviewManagerFactory.create(reactContext)

        val request = reviewManager.requestReviewFlow()

        // Settles asynchronously. True means the flow launch was requested, not that the user left
        // a review.
        request.addOnCompleteListener { task ->

            if (!task.isSuccessful) {
                promise.resolve(false)
                return@addOnCompleteListener
            }

            val reviewInfo = task.result
            val activity = reactContext.currentActivity ?: run {
                promise.resolve(false)
                return@addOnCompleteListener
            }

            reviewManager.launchReviewFlow(activity, reviewInfo)

            // Resets the counter and records the version so later calls resolve false while that
            // version string stays stored.
            appStorage.putInt("playstore.review.requests", 0)
            appStorage.putString(
                "playstore.review.lastVersionPromptedForReview", "5.18.0"
            )

            promise.resolve(true)
        }
    }

    @ReactMethod
    fun openStoreReview(promise: Promise) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = "https://play.google.com/store/apps/details?id=nl.zallebex.android".toUri()
            // Restricting the package makes the intent open in the Play Store app. Without an
            // activity nothing starts, yet the promise still resolves true.
            setPackage("com.android.vending")
        }

        reactContext.currentActivity?.startActivity(intent)

        promise.resolve(true)
    }

    @ReactMethod
    fun setApplePayEnabled(enable: Boolean, promise: Promise) {
        promise.resolve(true)
    }

    @ReactMethod
    fun playFartSound(promise: Promise) {
        // Resolved before playback starts, so JavaScript never learns whether a sound played.
        promise.resolve(true)

        // Select a random sound
        val soundIds = mutableListOf<Int>()
        soundIds.add(R.raw.fart_sound_a)
        soundIds.add(R.raw.fart_sound_b)
        soundIds.add(R.raw.fart_sound_c)

        // Picks one of three raw resources uniformly at random.
        val resourceId = soundIds.random()

        // MediaPlayer.create returns null when the resource cannot be prepared, in which case the
        // apply block is skipped.
        MediaPlayer.create(this.reactContext, resourceId)?.apply {
            // Releases the player once playback ends, so each call owns and frees its own
            // instance.
            setOnCompletionListener { it.release() }
            start()
        }
    }

    @ReactMethod
    fun openConsentBanner(promise: Promise) {
        // The consent UI is shown from the UI queue thread. The promise settles from the
        // banner's callback. On a readiness error, the message is logged and the promise resolves
        // false.
        reactContext.runOnUiQueueThread {
            // The status argument is unused. With no current activity, the lambda returns early
            // and resolves false, and no banner is shown.
            Usercentrics.isReady({ status ->
                UsercentricsBanner(reactContext.currentActivity ?: return@isReady promise.resolve(false)).showFirstLayer { b: UsercentricsConsentUserResponse? ->
                    if (b != null) {
                        // The response can be null, so consent is logged only when a response
                        // arrives; the promise resolves true either way.
                        ConsentLogger.log(b.consent)
                    }

                    promise.resolve(true)

                }
            }, { e ->
                e.localizedMessage?.let {
                    Log.e("CONSENT", it)
                }
                promise.resolve(false)
            })
        }
    }

    @ReactMethod
    fun openConsentSettings(promise: Promise) {
        reactContext.runOnUiQueueThread {
            Usercentrics.isReady({ status ->
                UsercentricsBanner(reactContext.currentActivity ?: return@isReady promise.resolve(false)).showSecondLayer { b: UsercentricsConsentUserResponse? ->
                    if (b != null) {
                        ConsentLogger.log(b.consent)
                    }

                    promise.resolve(true)
                }
            }, { e ->
                e.localizedMessage?.let {
                    Log.e("CONSENT", it)
                }
                promise.resolve(false)
            })
        }
    }

    @ReactMethod
    fun setBrightnessLevel(brightnessLevel: Float, promise: Promise) {
        // Resolves right away with the requested value, before the UI thread has applied it to the
        // window.
        val activity = reactContext.currentActivity ?: return promise.reject("NO_ACTIVITY", "Current activity is null")

        activity.runOnUiThread {
            val layoutParams = activity.window.attributes
            // A value of 0 to 1 sets the window brightness; BRIGHTNESS_OVERRIDE_NONE (-1) defers
            // to the system.
            layoutParams.screenBrightness = brightnessLevel
            activity.window.attributes = layoutParams
        }

        promise.resolve(brightnessLevel)
    }

    @ReactMethod
    fun restoreBrightnessLevel(promise: Promise) {
        val activity = reactContext.currentActivity ?: return promise.reject("NO_ACTIVITY", "Current activity is null")

        activity.runOnUiThread {
            val layoutParams = activity.window.attributes
            // Clearing the override hands control back to the system brightness setting.
            layoutParams.screenBrightness =
                WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            activity.window.attributes = layoutParams
        }

        promise.resolve(true)
    }

    @ReactMethod
    fun getBrightnessLevel(promise: Promise) {
        val layoutBrightness =
            reactContext.currentActivity?.window?.attributes?.screenBrightness

        // The system value ranges from 0 to 255 and is scaled to 0 to 1 to match window
        // brightness. For example, 128 / 255f is about 0.502.
        var systemBrightness = Settings.System.getInt(
            reactContext.contentResolver,
            Settings.System.SCREEN_BRIGHTNESS
        ) / 255f

        // -1 means the window has no brightness override, so report the system brightness
        if (layoutBrightness == -1f) {
            promise.resolve(systemBrightness)
        } else {
            promise.resolve(layoutBrightness)
        }
    }

    @ReactMethod
    fun setNavigationBarButtonStyle(style: String, promise: Promise) {
        val activity = reactContext.currentActivity

        if (activity == null) {
            promise.reject("NO_ACTIVITY", "Current activity is null")
            return
        }

        // The promise settles only from the NavBarStyler callbacks, either resolving with the
        // style or rejecting with its message.
        activity.runOnUiThread {
            NavBarStyler.set(
                activity,
                style,
                onSuccess = {
                    promise.resolve(style)
                },
                onError = { message ->
                    promise.reject("NAV_BAR_STYLE_ERROR", message)
                }
            )
        }
    }

    @ReactMethod
    fun resetDeviceId(promise: Promise) {
        promise.resolve(appService.resetDeviceId())
    }

    @ReactMethod
    fun getMelriraLogs(promise: Promise) {
        try {
            val file = File(reactContext.filesDir, "babbelboomlog.txt")
            // readText loads the whole file. A missing file throws FileNotFoundException, an
            // IOException, so it falls through to the catch.
            promise.resolve(file.readText())
        } catch (e: IOException) {
            Log.e("BB", "Cannot write logs to file", e)
            // Failures resolve with a fallback message instead of rejecting, so callers always
            // receive a string.
            promise.resolve("Failed to retrieve Melrira logs.")
        }
    }

    @ReactMethod
    fun requestBluetoothState(promise: Promise) {
        val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

        // Transitional states follow their direction: turning on counts as on and turning off as
        // off. A null adapter (no Bluetooth) gives not-determined, and any unlisted state gives
        // off.
        val state: String =
            when (bluetoothAdapter?.state) {
                BluetoothAdapter.STATE_ON,
                BluetoothAdapter.STATE_CONNECTING,
                BluetoothAdapter.STATE_CONNECTED,
                BluetoothAdapter.STATE_TURNING_ON -> {
                    "on"
                }

                BluetoothAdapter.STATE_OFF,
                BluetoothAdapter.STATE_DISCONNECTING,
                BluetoothAdapter.STATE_DISCONNECTED,
                BluetoothAdapter.STATE_TURNING_OFF -> {
                    "off"
                }

                null ->  {
                    "not-determined"
                }
                else -> {
                    "off"
                }
            }

        promise.resolve(state)
    }

    @ReactMethod
    fun lockScreenOrientation() {
        // Does nothing without an activity and returns no promise, so the caller cannot tell
        // whether the lock applied.
        reactContext.currentActivity?.requestedOrientation =
            android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    @ReactMethod
    fun unlockScreenOrientation() {
        reactContext.currentActivity?.requestedOrientation =
            android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    @ReactMethod
    fun openSettingsScreen(promise: Promise) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // A package URI points the settings screen at this app's own details page.
            data = Uri.fromParts("package", reactContext.packageName, null)
        }

        reactContext.currentActivity?.startActivity(intent)

        promise.resolve(true)
    }
}
