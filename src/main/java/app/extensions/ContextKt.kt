/*
 * Reaches the Application from any Context. The current Activity is available only when the
 * context is a React Native ReactContext.
 */
package app.extensions

import android.app.Activity
import android.app.Application
import android.content.Context
import com.facebook.react.bridge.ReactContext

fun Context.getApplication(): Application {
    return applicationContext as Application
}

// Only a React context carries a current activity.
fun Context.getCurrentActivityOrNull(): Activity? {
    return (this as? ReactContext)?.currentActivity
}

/**
 * Throws NullPointerException when the context is not a ReactContext or has no current activity.
 */
fun Context.requireActivity(): Activity {
    return getCurrentActivityOrNull()!!
}
