package upgrade

import android.content.Context
import android.content.Intent
import com.garbenia.screen.SailorFragmentActivity
import sailor.Sailor

/** Hosts the upgrade screen, opened from a locked gallery slide. */
class UpgradeActivity : SailorFragmentActivity() {

    companion object {
        /** The intent that opens the route named by the builder's source in this activity. */
        fun from(context: Context, build: Builder.() -> Unit): Intent {
            val builder = Builder().apply(build)
            return Sailor.getNavigator().createIntent(context, builder.source, null)
                .setClass(context, UpgradeActivity::class.java)
        }
    }

    class Builder {
        lateinit var source: String
            private set

        fun source(route: String) {
            source = route
        }
    }
}
