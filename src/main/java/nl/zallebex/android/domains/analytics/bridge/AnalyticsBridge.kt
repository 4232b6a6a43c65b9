/*
 * Makes analytics logging callable from React Native JavaScript as a native module named
 * AnalyticsBridge, passing each call to Analytics.
 */
package nl.zallebex.android.domains.analytics.bridge

import analytics.Analytics
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

class AnalyticsBridge(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "AnalyticsBridge"
    }

    @ReactMethod
    fun logEvent(name: String, params: ReadableMap?) {
        // Turns the JavaScript params map into an Android Bundle, the form Analytics.logEvent
        // takes; params may be null when JavaScript sends none.
        val bundle = Arguments.toBundle(params)
        Analytics.logEvent(name, bundle)
    }

    @ReactMethod
    fun logScreenView(screenName: String, category: String, screenClass: String?) {
        // The three-argument overload is used only when JavaScript sent a screen class, so a
        // missing class is never passed on as null.
        if (screenClass != null)
            Analytics.logScreenView(screenName, category, screenClass)
        else
            Analytics.logScreenView(screenName, category)
    }
}
