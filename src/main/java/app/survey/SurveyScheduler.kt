/*
 * Schedules or cancels a local survey notification from three reactive inputs: device location,
 * the survey notification preference and the opening hours in the WIS feed. The init block maps
 * each source to a distinct-until-changed stream, then combines them into ParkState values. A
 * single subscriber acts on each state: it cancels when the survey is off, and schedules a
 * notification for one hour after closing when inside the park. start and stop only switch
 * location updates, which drive the inside-park input.
 */
package app.survey

import android.content.Context
import android.location.Location
import app.extensions.dataValues
import app.extensions.formatWithPattern
import app.extensions.isMockLocation
import app.notifications2.NotificationPreferenceService
import app.notifications2.NotificationService
import app.polling.SurveyHost
import app.wis2.WisService
import geofence.data.Geofences
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import location.publisher.LocationPublisher
import nl.zallebex.android.app.R
import nl.zallebex.android.domains.notifications.model.NotificationPreferences
import nl.zallebex.android.domains.wis.WISFeed
import nl.zallebex.android.domains.wis.WISOpeningHours
import java.time.ZonedDateTime

class SurveyScheduler(
    private val context: Context,
    private val notificationService: NotificationService,
    notificationPreferenceService: NotificationPreferenceService,
    wisService: WisService
) : SurveyHost {

    /**
     * Its locationSubject feeds the inside-park stream, so that stream emits only while start has
     * turned updates on.
     */
    private val locationTracker = LocationPublisher()

    init {
        // Mock locations count as outside the park, and distinctUntilChanged lets only transitions
        // between inside and outside through.
        val isInsidePark = this.locationTracker.locationSubject
            .map(InsideParkFilter)
            .distinctUntilChanged()

        val isAllowedToShowSurvey = notificationPreferenceService.observe()
            .toObservable()
            .dataValues()
            .map(PreferenceMapper())
            .distinctUntilChanged()

        // HoursExtractor turns a feed without opening hours into no emission, so such feeds are
        // skipped rather than producing a null state.
        val openingHours = wisService.feed()
            .toObservable()
            .dataValues()
            .flatMap(HoursExtractor())
            .distinctUntilChanged()

        // combineLatest emits nothing until each of the three streams has emitted at least once,
        // then emits again whenever any one changes.
        val state = Observable.combineLatest(isInsidePark, isAllowedToShowSurvey, openingHours) { insidePark, allowed, wisFeed ->
            this.createState(insidePark, allowed, wisFeed)
        }

        state.subscribe {
            // The preference is checked before location, so turning the survey off cancels the
            // notification even when outside the park.
            if (!it.isAllowedToSchedule) {
                this.onNotAllowed()
                return@subscribe
            }

            // Leaving the park produces no action, so a notification already scheduled stays in
            // place.
            if (!it.isInsidePark) {
                return@subscribe
            }

            // The `to` field of the opening hours is used as the park's closing time.
            val parkClosesAt = it.openingHours.to

            this.onAllowed(parkClosesAt)
        }
    }

    override fun start() {
        this.locationTracker.startUpdates()
    }

    override fun stop() {
        this.locationTracker.stopUpdates()
    }

    private fun createState(
        isInsidePark: Boolean,
        isAllowedToSchedule: Boolean,
        openingHours: WISOpeningHours
    ): ParkState {
        return ParkState(
            isInsidePark,
            isAllowedToSchedule,
            openingHours
        )
    }

    private fun onNotAllowed() {
        this.openSurvey()
    }

    private fun onAllowed(parkClosesAt: ZonedDateTime) {
        this.scheduleSurveyNotification(parkClosesAt)
    }

    private fun openSurvey() {
        // Uses the same identifier that scheduleSurveyNotification gives the notification.
        this.notificationService.cancelNotification("notification://survey")
    }

    private fun scheduleSurveyNotification(parkClosesAt: ZonedDateTime) {
        val title = context.getString(R.string.surveyTitle)
        val body = context.getString(R.string.surveyBody)
        // The survey notification fires one hour after the park closes
        val fireTime = parkClosesAt.plusHours(1)

        // For example, a park closing at 22:00 gives a fire time of 23:00 and a visitDate of that
        // day in day-month-year form.
        val visit = parkClosesAt.formatWithPattern("dd-MM-yyyy", context)
        val deeplink = "examplepark://survey?visitDate=$visit"

        val notification = SurveyNotification(
            identifier = "notification://survey",
            title = title,
            body = body,
            fireDate = fireTime,
            url = deeplink,
            channel = "survey"
        )

        this.notificationService.scheduleNotification(notification)
    }

    private object InsideParkFilter : Function<Location, Boolean> {
        override fun apply(location: Location): Boolean {
            // isMockLocation is checked first, so the geofence test runs only for real locations.
            return !location.isMockLocation && Geofences(location).isInsidePark()
        }
    }

    private class PreferenceMapper : Function<NotificationPreferences, Boolean> {
        override fun apply(preferences: NotificationPreferences): Boolean {
            return preferences.survey
        }
    }

    private class HoursExtractor : Function<WISFeed, Observable<WISOpeningHours>> {
        override fun apply(feed: WISFeed): Observable<WISOpeningHours> {
            return feed.openingHours?.let { Observable.just(it) } ?: Observable.empty()
        }
    }
}
