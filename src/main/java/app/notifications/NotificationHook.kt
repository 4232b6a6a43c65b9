package app.notifications

import nl.zallebex.android.domains.notifications.LocalNotificationBroadcastReceiver

/** The graph's entry that injects the local notification receiver. */
interface NotificationHook {
    fun inject(localNotificationBroadcastReceiver: LocalNotificationBroadcastReceiver)
}
