package debug

import android.content.Intent

/**
 * Switches for trying out the app: each is off unless the setting `debug.<name>` is "true", and
 * a launch intent may turn it on or off with a boolean extra of the same name.
 */
object DebugFlags {
    var useMockApi = false
        private set
    var skipConsent = false
        private set
    var skipOnboarding = false
        private set

    fun initialize() {
        useMockApi = System.getProperty("debug.useMockApi").toBoolean()
        skipConsent = System.getProperty("debug.skipConsent").toBoolean()
        skipOnboarding = System.getProperty("debug.skipOnboarding").toBoolean()
    }

    fun updateFromIntent(intent: Intent) {
        useMockApi = intent.getBooleanExtra("useMockApi", useMockApi)
        skipConsent = intent.getBooleanExtra("skipConsent", skipConsent)
        skipOnboarding = intent.getBooleanExtra("skipOnboarding", skipOnboarding)
    }
}
