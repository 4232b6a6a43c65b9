/*
 * Schedules, delivers and cancels local survey notifications, keeping each pending one as a
 * database row and exposing the stored rows as this service's polled state. scheduleNotification
 * sets a wake-up alarm whose broadcast carries the identifier and then stores the row. When an
 * identifier later arrives on the channel manager's observed stream, its row is looked up, shown
 * as a system notification and deleted. After scheduling, delivery or cancellation, rows dated
 * more than an hour ago are purged and the state is refreshed.
 */
package app.notifications2

import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import app.extensions.toAmsterdamTime
import app.identity.IdentityService
import app.network.ConnectivityMonitor
import app.notification.NotificationDao
import app.notification.NotificationEntity
import app.notifications.NotificationChannelManager
import app.polling.BaseService
import nl.zallebex.android.app.R
import app.survey.SurveyNotification
import nl.zallebex.android.app.database.ZallebexDatabase
import nl.zallebex.android.domains.notifications.LocalNotificationBroadcastReceiver
import routing.RouteIntent
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import timber.log.Timber
import java.time.ZonedDateTime

class NotificationService(
    context: Context,
    database: ZallebexDatabase,
    zallebexNotificationManager: NotificationChannelManager,
    identityService: IdentityService,
    connectivityObserver: ConnectivityMonitor
): BaseService<List<SurveyNotification>>(identityService, connectivityObserver) {
    private val appContext: Context = context
    /**
     * Emits notification identifiers; each one is handled by onNotificationReceived through the
     * subscription made in init.
     */
    private val notifications = zallebexNotificationManager.observeNotifications()
    private val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val dao: NotificationDao = database.getDao()
    /**
     * Holds only the subscription to the identifier stream; the one-shot database calls below are
     * not added to it.
     */
    private val disposables = CompositeDisposable()

    /**
     * The stream is subscribed first, then stale rows are purged once when the service is built.
     */
    init {
         disposables.add(
            notifications.subscribeBy(
                onError = Timber::e,
                onNext = this::onNotificationReceived
            )
         )
        cleanUpOldNotifications()
    }

    /**
     * Reads every stored row on the io scheduler each time it is subscribed and maps the rows
     * through EntityMapper.
     */
    override val source: Single<List<SurveyNotification>>
        get() = dao.getAll()
            .subscribeOn(Schedulers.io())
            .map(EntityMapper)

    override fun shouldRetainValue(): Boolean = true

    override val name: String get() = "NotificationService"

    override val intervalSeconds: Long = 99999L

    fun scheduleNotification(notification: SurveyNotification) {
        val now = ZonedDateTime.now()
        // A fire date already in the past, compared with the current Amsterdam time, creates
        // neither an alarm nor a row.
        if (now.toAmsterdamTime().isAfter(notification.fireDate)) {
            Timber.w("Skipping notification: '${notification.identifier}' @ ${notification.fireDate}")
            return
        }

        // Whole seconds times 1000; any sub-second part is dropped, e.g. epoch second 1700000000
        // becomes 1700000000000 ms.
        val fireDateMs = notification.fireDate.toEpochSecond() * 1000
        // RTC_WAKEUP uses wall-clock time and wakes the device, and this call lets the alarm fire
        // while the device is idle.
        alarmManager.setAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            fireDateMs,
            createBroadcastPendingIntent(notification)
        )

        Timber.i("Inserting or updating notification in database with PK ${notification.identifier}")
        // The alarm is set before this insert; only a successful insert leads to the purge and
        // refresh.
        dao.insert(NotificationEntity.toEntity(notification))
            .subscribeOn(Schedulers.io())
            .subscribe(
                { onNotificationScheduled(notification) },
                Timber::e
            )
    }

    private fun onNotificationScheduled(notification: SurveyNotification) {
        Timber.i("Scheduled notification '${notification.identifier}' @ ${notification.fireDate}")
        refreshState()
    }

    private fun createNotification(item: SurveyNotification): Notification {
        val builder = NotificationCompat.Builder(appContext, item.channel)
            .setSmallIcon(R.drawable.small_icon)
            .setContentTitle(item.title)
            .setContentText(item.body)
            .setContentIntent(createContentIntent(item))
            .setAutoCancel(true)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
        // Constructing the style with the builder attaches it to that builder, so the expanded
        // view shows the full body without using the returned style.
        NotificationCompat.BigTextStyle(builder)
            .setBigContentTitle(item.title)
            .bigText(item.body)
        return builder.build()
    }

    private fun onNotificationReceived(id: String) {
        Timber.i("Received notification: $id")
        dao.findByIdentifier(id)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { entity ->
                    val item = NotificationEntity.fromEntity(entity)
                    // The notification id is the identifier's hash, so a repeated identifier
                    // replaces the shown notification instead of adding one.
                    notificationManager.notify(item.identifier.hashCode(), createNotification(item))

                    Timber.i("Received: Deleting notification from database with PK ${item.identifier}")
                    dao.deleteByIdentifier(item.identifier)
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { refreshState() },
                            Timber::e
                        )
                    // Runs without waiting for the delete above; the delete's completion triggers
                    // a second refresh through refreshState.
                    refresh()
                },
                Timber::e
            )
    }

    private fun refreshState() {
        cleanUpOldNotifications()
        refresh()
    }

    private fun createContentIntent(item: SurveyNotification): PendingIntent {
        // The POI id is the part of the identifier before the first ':'
        val splitID = item.identifier.split(':').first()
        // A URL opens a generic view intent; without one the POI detail screen is opened.
        val intent = item.url?.let {
            Intent(Intent.ACTION_VIEW).setData(Uri.parse(it))
        }
            ?: createPoiDetailIntent(appContext, splitID)
        // The request code comes from the POI id, so notifications sharing that prefix share the
        // request code.
        return PendingIntent.getActivity(
            appContext,
            splitID.hashCode(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * cancelNotification rebuilds this same intent to find the alarm, so the component and request
     * code must stay identical here; extras are not compared when intents are matched.
     */
    private fun createBroadcastPendingIntent(item: SurveyNotification): PendingIntent {
        val intent = Intent(appContext, LocalNotificationBroadcastReceiver::class.java)
        intent.putExtra("NOTIFICATION_REACT_NATIVE", item.identifier)
        return PendingIntent.getBroadcast(
            appContext,
            item.identifier.hashCode(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun cleanUpOldNotifications() {
        // The cutoff is one hour before the current Amsterdam time; deleteBefore removes rows
        // older than it.
        val date = ZonedDateTime.now().toAmsterdamTime().minusHours(1)
        dao.deleteBefore(date)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { logOldNotificationsDeleted() },
                Timber::e
            )
    }

    fun cancelNotification(id: String) {
        dao.findByIdentifier(id)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { entity ->
                    val item = NotificationEntity.fromEntity(entity)

                    val intent = createBroadcastPendingIntent(item)
                    // Cancels the pending intent itself and also removes the alarm that was
                    // registered with it.
                    intent.cancel()
                    alarmManager.cancel(intent)

                    Timber.i("Cancel: Deleting notification from database with PK ${item.identifier}")
                    // The row is removed only after the alarm has been cancelled; the refresh then
                    // follows.
                    dao.deleteByIdentifier(id)
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            {
                                Timber.i("Cancelled notification ${item.identifier} @ ${item.fireDate}")
                                refreshState()
                            },
                            Timber::e
                        )
                },
                Timber::e
            )
    }

    private fun logOldNotificationsDeleted() {
        Timber.i("Old notifications deleted.")
    }

    companion object {
        /**
         * Builds a route intent to the POI detail screen, opened as a modal; createContentIntent
         * uses it as the fallback when a notification has no URL.
         */
        fun createPoiDetailIntent(context: Context, poiId: String): Intent {
            return RouteIntent.from(context) {
                path("/poi/detail")
                props(
                    bundleOf(
                        "poiId" to poiId,
                        "isModal" to true
                    )
                )
            }
        }
    }
}
