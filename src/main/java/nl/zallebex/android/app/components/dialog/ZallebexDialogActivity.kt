/*
 * Plays the enter and exit animations both when the dialog activity is created and when it
 * finishes.
 */
package nl.zallebex.android.app.components.dialog

import android.os.Bundle
import com.garbenia.screen.SailorFragmentActivity
import nl.zallebex.android.app.R

/**
 * Dialog activity with modal enter and exit transitions
 */
class ZallebexDialogActivity : SailorFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.enter, R.anim.exit)
    }

    override fun finish() {
        // The transition override comes after super.finish() so that it replaces the finish
        // animation.
        super.finish()
        overridePendingTransition(R.anim.enter, R.anim.exit)
    }
}
