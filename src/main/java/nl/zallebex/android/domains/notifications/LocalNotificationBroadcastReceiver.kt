/*
 * Receives broadcasts that either cancel or show a local notification through the injected
 * NotificationChannelManager. A non-empty NOTIFICATION_REACT_NATIVE extra cancels by that id.
 * Otherwise the NOTIFICATION_ID int and the NOTIFICATION parcelable are read and shown.
 */
package nl.zallebex.android.domains.notifications

import notifications.BaseBroadcastReceiver
import app.notifications.NotificationChannelManager

import android.app.Notification
import android.content.Context
import android.content.Intent

import logging.Logger

class LocalNotificationBroadcastReceiver : BaseBroadcastReceiver() {

    /**
     * This field must be assigned before onReceive runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var notificationManager: NotificationChannelManager

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)

        if (context == null || intent == null) {
            Logger.error(Exception("Context or intent are null, this should not happen and is an indication of a bug."))
            return
        }

        // Cancel notification
        val reactId = intent.getStringExtra("NOTIFICATION_REACT_NATIVE")
        if (!reactId.isNullOrEmpty()) {
            notificationManager.cancelNotification(reactId)
        } else {

            // Show notification
            val id = intent.getIntExtra("NOTIFICATION_ID", -1)
            val notification = intent.getParcelableExtra<Notification>("NOTIFICATION")
            // The default of -1 and an id of 0 are both ignored, so an intent without a positive
            // id or without a notification shows nothing.
            if (id > 0 && notification != null) {
                notificationManager.showNotification(id, notification)
            }
        }
    }
}
