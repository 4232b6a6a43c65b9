package nl.zallebex.android.app.components.activities

import android.os.Bundle
import com.garbenia.screen.SailorFragmentActivity
import nl.zallebex.android.app.R

/**
 * Translucent activity
 * The enter animation is not played, finishing plays the exit transition
 */
class TranslucentActivity : SailorFragmentActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero for both resources means the activity appears with no enter animation.
        overridePendingTransition(0, 0)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so this pair replaces the default exit transition for this
        // finish.
        overridePendingTransition(R.anim.enter, R.anim.exit)
    }

}
