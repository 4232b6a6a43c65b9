/*
 * Handles commands sent to the first-launch screen: only "finish" is acted on, marking first
 * launch complete, opening RootActivity and closing this screen, while other commands are ignored
 * and the callback is never called.
 */
package nl.zallebex.android.domains.firstlaunch

import android.content.Intent
import android.os.Bundle
import javax.inject.Inject
import app.firstlaunch.FirstLaunchHandler
import nl.zallebex.android.app.RootActivity
import sailor.ResultCallback

class FirstLaunchActivity : FirstLaunchBaseActivity() {

    @Inject lateinit var firstLaunchHandler: FirstLaunchHandler

    override fun handleCommand(command: String, args: Bundle?, callback: ResultCallback) {
        when (command) {
            "finish" -> {
                firstLaunchHandler.complete()
                startActivity(Intent(this, RootActivity::class.java))
                finish()
            }
            else -> {}
        }
    }

}
