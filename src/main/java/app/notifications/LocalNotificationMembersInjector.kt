/*
 * A static setter, callable from Java, that stores the channel manager in the receiver's
 * notificationManager field.
 */
package app.notifications

import nl.zallebex.android.domains.notifications.LocalNotificationBroadcastReceiver

object LocalNotificationMembersInjector {
    @JvmStatic
    fun setChannelManager(receiver: LocalNotificationBroadcastReceiver, channelManager: NotificationChannelManager) {
        receiver.notificationManager = channelManager
    }
}
