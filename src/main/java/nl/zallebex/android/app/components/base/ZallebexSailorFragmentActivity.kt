/*
 * Makes the activity draw edge to edge and, when the launch options ask for the dark variant,
 * gives the window a dark background with light status and navigation bar icons.
 */
package nl.zallebex.android.app.components.base

import android.os.Bundle
import androidx.core.view.WindowCompat
import com.garbenia.screen.SailorFragmentActivity
import nl.zallebex.android.app.R

/**
 * SailorFragmentActivity with support for far-reaching full bleeding app layout
 */
class ZallebexSailorFragmentActivity : SailorFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.enableEdgeToEdge(window)

        when (getLaunchOptions().getString("variant")) {
            "dark" -> {
                window.setBackgroundDrawableResource(R.drawable.dark_background)
                // Setting light appearance to false gives light icons, which stay readable on the
                // dark background.
                WindowCompat.getInsetsController(window, window.decorView).apply {
                    isAppearanceLightStatusBars = false
                    isAppearanceLightNavigationBars = false
                }
            }

            else -> {}
        }
    }
}
