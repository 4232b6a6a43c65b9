package navbar

import android.app.Activity
import androidx.core.view.WindowCompat

/** Styles the buttons of the system navigation bar: "dark" buttons for a light bar, "light" buttons for a dark one. */
object NavBarStyler {
    fun set(activity: Activity, style: String, onSuccess: () -> Unit, onError: (String) -> Unit) {
        val darkButtons = when (style) {
            "dark", "dark-content" -> true
            "light", "light-content" -> false
            else -> return onError("Unknown navigation bar button style: $style")
        }
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightNavigationBars = darkButtons
        onSuccess()
    }
}
