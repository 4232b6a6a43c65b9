/*
 * Handles Firebase Cloud Messaging traffic for the app. Each incoming message may post a system
 * notification, and its data payload is then dispatched to a domain service. onMessageReceived
 * shows the notification part first, if present, and then always passes the data map to
 * handlePayload, which matches alert_category and alert_event pairs to the mobile key, dratalio,
 * mobile order or inbox service. onNewToken logs tokens shorter than three characters to analytics
 * and registers every new token with the identity service. The lateinit services must be set
 * before any callback reaches them.
 */
package nl.zallebex.android.domains.notifications

import app.dratalio.DrataLioRepository

import app.identity.IdentityService

import mobilekey.MobileKeyRepository

import nl.zallebex.android.app.R

import notifications.BaseMessagingService

import app.notifications2.InboxService

import app.order.MobileOrderService

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.perf.network.FirebasePerfUrlConnection

import java.net.URL
import java.net.URLConnection

import nl.zallebex.android.app.LaunchActivity

import logging.Logger

class PushNotificationBroadcastReceiver : BaseMessagingService() {
    lateinit var mobileKeyService: MobileKeyRepository
    lateinit var mobileOrderService: MobileOrderService
    lateinit var drataLioService: DrataLioRepository
    lateinit var identityService: IdentityService
    lateinit var inboxService: InboxService
    lateinit var analytics: FirebaseAnalytics

    /**
     * VERSION_CODES.R is API 30, so the first branch is taken only from API 31 onward; both show the
     * app's small notification icon.
     */
    private fun getNotificationIcon(): Int {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            R.drawable.small_icon
        } else {
            R.drawable.small_icon
        }
    }

    /**
     * Dispatches the data payload of an incoming push to the matching service
     */
    private fun handlePayload(payload: Map<String, String>) {
        Logger.debug("Handling notification payload: $payload")
        val category = payload["alert_category"]
        val event = payload["alert_event"]

        // Both keys must match exactly, so a payload with an unknown pair, or with either key
        // missing and therefore null, falls through every branch and does nothing.
        if (category == "mobilekey" && event == "force-refresh") {
            mobileKeyService.sendRemoteLog("force-refresh", "SilentPush")
            mobileKeyService.launchRemoteFetch()

        } else if (category == "dratalio" && event == "notification") {
            drataLioService.launchRemoteFetch()

        } else if (category == "mobile-order" && event == "notification") {
            mobileOrderService.markRead()

        } else if (category == "message-box" && event == "notification") {
            inboxService.launchRemoteFetch()
        }
    }

    /**
     * Builds a notification that opens LaunchActivity with the payload's url as an extra, which is
     * null if absent, and posts it.
     */
    private fun showNotification(ttl: Int, notification: RemoteMessage.Notification, payload: Map<String, String>) {

        val intent = Intent(this, LaunchActivity::class.java)
        intent.putExtra("url", payload["url"])
        // FLAG_ONE_SHOT lets the tap fire only once. Request code 0 is shared by every push, so
        // FLAG_UPDATE_CURRENT puts this push's url in the slot instead of an earlier push's.
        val contentIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        // Messages without a channel id go to a channel named general, which must exist on API 26
        // and later for the notification to appear.
        val channelId = notification.channelId ?: "general"

        val mBuilder = NotificationCompat.Builder(this, channelId)
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setTicker(notification.title)
            .setSmallIcon(getNotificationIcon())
            .setContentIntent(contentIntent)
            .setAutoCancel(true)

        // ttl is in seconds, so a ttl of 60 becomes setTimeoutAfter(60000) milliseconds, while a
        // ttl of 0 sets no timeout.
        if (ttl > 0) {
            mBuilder.setTimeoutAfter(ttl * 1000L)
        }

        // Only the exact sound value default plays the device's default notification sound, and
        // any other value adds no sound here.
        if (notification.sound == "default") {
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }

        // Image support
        runCatching {
            // The image is downloaded synchronously on this callback's thread. Any failure, such
            // as a bad URL or a network error, is swallowed by runCatching, and the notification
            // is then posted without a picture.
            val imageUri = notification.imageUrl
            if (imageUri != null) {
                val url = URL(imageUri.toString())
                // The connection is wrapped by Firebase Performance so that the download is
                // measured.
                val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
                val bmp = connection.getInputStream().use { BitmapFactory.decodeStream(it) }
                mBuilder
                    .setStyle(
                        NotificationCompat.BigPictureStyle()
                            .bigPicture(bmp)
                            .setSummaryText(notification.body),
                    )
                    .setLargeIcon(bmp)
            }
        }

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Every push is posted with id 0, so a new push replaces the one already showing instead
        // of stacking.
        notificationManager.notify(0, mBuilder.build())
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val notification = remoteMessage.notification
        val payload = remoteMessage.data
        val ttl = remoteMessage.ttl

        // Show notification
        if (notification != null) {
            // A data-only message skips this step, and handlePayload still runs below.
            showNotification(ttl, notification, payload)
        }

        // Handle payload
        handlePayload(payload)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // Verify token and log broken ones
        if (token.length < 3) {
            // A token under three characters, such as an empty one, is logged as a failure but is
            // still registered below.
            val bundle = Bundle()
            bundle.putString("token", token)
            analytics.logEvent("create-fcm-token-failed", bundle)
            Logger.warn("FirebaseMessagingService failed to create valid FCM token.", token)
        }

        // Save new token
        identityService.registerDevice(token)
    }
}
