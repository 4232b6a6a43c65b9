package theme

import android.app.Activity
import androidx.core.view.WindowCompat

/** The system bars' icon style: "dark" icons for a light background, "light" ones for a dark one. */
object SystemBarStyle {
    /** Applies [style] to the activity's status and navigation bars, then reports it. */
    fun apply(activity: Activity, style: String, onApplied: () -> Unit, onStyle: (String) -> Unit) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).apply {
            isAppearanceLightStatusBars = style == "dark"
            isAppearanceLightNavigationBars = style == "dark"
        }
        onApplied()
        onStyle(style)
    }
}
