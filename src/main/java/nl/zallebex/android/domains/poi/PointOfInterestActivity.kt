/*
 * Handles screen commands; viewOnMap opens RootActivity on the map tab, with the command and its
 * arguments attached as extras.
 */
package nl.zallebex.android.domains.poi

import app.contract.MainTab
import android.content.Intent
import android.os.Bundle
import com.garbenia.screen.SailorFragmentActivity
import nl.zallebex.android.app.RootActivity
import sailor.ResultCallback

class PointOfInterestActivity : SailorFragmentActivity() {
    override fun handleCommand(command: String, args: Bundle?, callback: ResultCallback) {
        // Any command other than viewOnMap falls through unhandled, and its callback is never
        // called.
        when (command) {
            "viewOnMap" -> {
                startActivity(
                    Intent(this, RootActivity::class.java).apply {
                        putExtra("ACTION", command)
                        putExtra("DATA", args)
                        putExtra("arg_mode", MainTab.MAP.value)
                    }
                )

                // The callback gets a null result only after RootActivity has been started.
                callback.onResult(null)
            }
        }
    }
}
