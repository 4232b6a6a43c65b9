package analytics

import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

/**
 * The app's analytics: events, screen views and user properties go to Firebase Analytics.
 */
object Analytics {

    fun logEvent(name: String, params: Bundle?) = Firebase.analytics.logEvent(name, params)

    /** An event that carries one value. */
    fun track(name: String, value: String) = logEvent(name, bundleOf("value" to value))

    fun logScreenView(screenName: String, category: String, screenClass: String? = null) =
        logEvent(
            "screen_view",
            bundleOf("screen_name" to screenName, "screen_category" to category, "screen_class" to screenClass),
        )

    fun setUserProperty(name: String, value: String?) = Firebase.analytics.setUserProperty(name, value)
}
