/*
 * Shows or hides a single emergency memo on a memo list from a WIS feed. handle casts the feed
 * object and calls showEmergency, which adds a memo with the id "emergency" when the feed carries
 * a localized emergency message, and removes that id when it does not. Tapping the memo opens the
 * message's URL in an external viewer, if any app can handle it.
 */
package app.mellelix

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import colors.MemoColors
import app.memo.Memo
import nl.zallebex.android.domains.park.memolist.MemoListFragment
import nl.zallebex.android.domains.wis.WISEmergencyMessage
import nl.zallebex.android.domains.wis.WISFeed

internal class EmergencyFeedHandler(private val fragment: MemoListFragment) : FeedHandler {

    private fun runEmergencyAction(context: Context, emergencyMessage: WISEmergencyMessage) {
        openEmergencyUrl(context, emergencyMessage)
    }

    private fun openEmergencyUrl(context: Context, emergencyMessage: WISEmergencyMessage) {
        val emergencyUrl = emergencyMessage.url
        // Null and blank URLs both stop here, so a tap on such a memo does nothing.
        if (emergencyUrl?.isNotBlank() != true) {
            return
        }

        Intent(Intent.ACTION_VIEW, Uri.parse(emergencyUrl)).also { intent ->
            if (intent.resolveActivity(context.packageManager) != null) {
                ContextCompat.startActivity(context, intent, null)
            }
        }
    }

    override fun handle(context: Context, feedObject: Any) {
        // Any object other than a WISFeed fails this cast with ClassCastException.
        val feed = feedObject as WISFeed
        showEmergency(context, feed)
    }

    fun showEmergency(context: Context, feed: WISFeed) {
        // apply returns the message itself, so emergencyMessage is null exactly when the feed has
        // no message. Inside the click lambda, this is that message.
        val emergencyMessage = feed.localizedEmergencyMessage?.value?.apply {
            val emergencyBar = this.displayText
            fragment.addMemo(Memo("emergency", emergencyBar, MemoColors.Default.Emergency) {
                runEmergencyAction(context, this)
            })
        }

        // Clears a memo left by an earlier feed once the message disappears.
        if (emergencyMessage == null) {
            fragment.removeMemo("emergency")
        }
    }
}
