/*
 * Handles the popToRoot command by starting RootActivity with the tab picked from the command's
 * mode argument, then reporting an empty result through the callback.
 */
package nl.zallebex.android.app.components.activities

import android.content.Intent
import android.os.Bundle
import com.garbenia.screen.SailorFragmentActivity
import app.contract.MainTab
import nl.zallebex.android.app.RootActivity
import sailor.ResultCallback

/**
 * Activity handling the popToRoot command
 */
class PopToRootActivity : SailorFragmentActivity() {


    override fun handleCommand(command: String, args: Bundle?, callback: ResultCallback) {
        if (command == "popToRoot") {
            val intent = Intent(this, RootActivity::class.java)
            // Unknown or missing modes and a null args bundle all fall back to MAP, and "park"
            // maps to MAP too.
            val mode = when (args?.getString("mode")) {
                "tickets" -> MainTab.TICKETS
                "more" -> MainTab.MORE
                "park" -> MainTab.MAP
                "resorts" -> MainTab.RESORTS
                "photography" -> MainTab.PHOTOGRAPHY
                else -> MainTab.MAP
            }
            intent.putExtra("arg_mode", mode.value)
            startActivity(intent)
            callback.onResult(null)
        }
    }
}
