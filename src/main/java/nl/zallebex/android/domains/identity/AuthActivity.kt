package nl.zallebex.android.domains.identity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.garbenia.screen.SailorFragmentActivity
import nl.zallebex.android.app.R
import props.PropsReceiver

class AuthActivity : SailorFragmentActivity() {

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // A re-delivered intent updates the fragment in place, but only when that fragment is a
        // PropsReceiver and the intent carries launch options.
        val currentFragment: Fragment? = supportFragmentManager.findFragmentById(R.id.container)
        if (currentFragment != null && currentFragment is PropsReceiver &&
                intent.extras != null) {
            val newProps = intent.extras?.getBundle("arg_launch_options")
            if (newProps != null) {
                currentFragment.updateProps(newProps)
            }
        }
    }
}
