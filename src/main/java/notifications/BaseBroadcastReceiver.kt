/*
 * Supplies dependencies to LocalNotificationBroadcastReceiver by asking the application, as a Hilt
 * component holder, for its component and injecting through NotificationHook.
 */
package notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.notifications.NotificationHook
import dagger.hilt.internal.GeneratedComponentManager
import nl.zallebex.android.domains.notifications.LocalNotificationBroadcastReceiver

/** Injects the receiver from the application's graph on its first broadcast. */
abstract class BaseBroadcastReceiver : BroadcastReceiver() {
    private var injected = false

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context skips injection and leaves the flag unset, so the next broadcast that
        // carries a context tries again. Fields are set only when this onReceive runs.
        if (!injected && context != null) {
            injected = true
            val component = (context.applicationContext as GeneratedComponentManager<*>).generatedComponent()
            (component as NotificationHook).inject(this as LocalNotificationBroadcastReceiver)
        }
    }
}
