package nl.zallebex.android.domains.identity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.garbenia.screen.SailorFragmentActivity
import layout.R
import props.PropsReceiver

class AuthActivity : SailorFragmentActivity() {

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // A re-delivered intent updates the fragment in place, but only when that fragment is a
        // PropsReceiver and the intent carries a "props" bundle.
        val currentFragment: Fragment? = supportFragmentManager.findFragmentById(R.id.frameLayout)
        if (currentFragment != null && currentFragment is PropsReceiver &&
                intent.extras != null) {
            val newProps = intent.extras?.getBundle("props")
            if (newProps != null) {
                (currentFragment as PropsReceiver).updateProps(newProps)
            }
        }
    }
}
