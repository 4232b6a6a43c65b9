/*
 * Registers four high-importance notification channels with the system when constructed, and posts
 * notifications through NotificationManager. Cancel requests do not reach the system here.
 * cancelNotification only emits the id into a PublishSubject, and whatever subscribes to
 * observeNotifications receives that id as a Flowable and decides what to do with it.
 */
package app.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import app.extensions.applySchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.PublishSubject
import nl.zallebex.android.app.R

class NotificationChannelManager(private val context: Context) {
    private val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val subject = PublishSubject.create<String>()

    /**
     * Runs at construction, so the channels exist before showNotification posts to them. Creating
     * a channel id that already exists is accepted by the system and updates its name.
     */
    init {
        notificationManager.createNotificationChannels(createChannels())
    }

    private fun createChannels(): MutableList<NotificationChannel> {
        val list = mutableListOf<NotificationChannel>()

        list.add(
            NotificationChannel(
                "general",
                context.getString(R.string.notificationChannelGeneral),
                NotificationManager.IMPORTANCE_HIGH
            )
        )

        list.add(
            NotificationChannel(
                "poi",
                context.getString(R.string.notificationChannelPoi),
                NotificationManager.IMPORTANCE_HIGH
            )
        )

        list.add(
            NotificationChannel(
                "promotions",
                context.getString(R.string.notificationChannelPromotions),
                NotificationManager.IMPORTANCE_HIGH
            )
        )
        
        list.add(
            NotificationChannel(
                "survey",
                context.getString(R.string.notificationChannelSurvey),
                NotificationManager.IMPORTANCE_HIGH
            )
        )

        return list
    }

    /**
     * PublishSubject delivers only ids emitted after subscribing. If the subscriber lags, LATEST
     * keeps just the newest pending id, so earlier cancel ids can be dropped.
     */
    fun observeNotifications(): Flowable<String> {
        return subject
            .toFlowable(BackpressureStrategy.LATEST)
            .applySchedulers()
    }

    fun cancelNotification(id: String) {
        subject.onNext(id)
    }

    fun showNotification(notificationId: Int, notification: Notification) {
        notificationManager.notify(notificationId, notification)
    }

    companion object {
        /**
         * Repeats the ids built in createChannels, so both lists must change together when a
         * channel is added.
         */
        val channelIds = listOf(
            "general",
            "poi",
            "promotions",
            "survey"
        )
    }
}
