/*
 * Watches the user's location and, when a signed-in user comes near the tree, posts a fixed beacon
 * id to the MelriRa API at most once per 15 minutes. Location updates are mapped to an
 * inside/outside flag, and only changes of that flag reach handleNearStateChange, which passes
 * through notifyTreeIfDue to notifyTree. Sign-in changes arrive through onIdentityStateChanged and
 * share the lastNearTimeMillis throttle with the location path. Each step is logged both to the
 * Logger and to a text file in the app's files directory.
 */
package melrira

import analytics.Analytics
import android.content.Context
import android.os.Bundle
import app.identity.IdentityService
import app.polling.SurveyHost
import listeners.IdentityStateListener
import melrira.api.MelriRaApi
import geofence.data.Geofences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.time.Instant
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import location.publisher.LocationPublisher
import logging.Logger
import nl.zallebex.android.domains.melrira.model.MelriRaData
import nl.zallebex.android.domains.melrira.model.MelriRaResponse
import retrofit2.Retrofit

class MelriRaService(
        private val context: Context,
        private val retrofit: Retrofit,
        private val identityService: IdentityService
) : SurveyHost, IdentityStateListener {

    private val disposables = CompositeDisposable()
    /**
     * Time of the last notify attempt, or 0 for none; at 0 the throttle check always passes,
     * because 0 + 900000 is far below the current time.
     */
    @Volatile private var lastNearTimeMillis: Long = 0
    private val locationService = LocationPublisher()
    private val melriRaApi = retrofit.create(MelriRaApi::class.java)

    private val namespaceId = "f7826da6bc5b71e0893e"
    private val instanceId = "4d496b724a69"

    /**
     * 15 × 60 × 1000 = 900000 ms.
     */
    private val notifyIntervalMillis = 15 * 60 * 1000L

    init {
        locationService.startUpdates()
        // distinctUntilChanged lets only transitions through, so staying inside the park emits
        // nothing: flags true, true, false, true reach the handler as true, false, true.
        val nearMelriRaFlowable = locationService.locationSubject
                .map { Geofences(it).isInsidePark() }
                .distinctUntilChanged()
        // The subscription's dispose is wrapped as a Disposable so that clearing disposables also
        // ends the location subscription.
        disposables.add(Disposables.fromAction(nearMelriRaFlowable.subscribe(this::handleNearStateChange)::dispose))
        logMessage("Service fully started.")
    }

    private fun handleNearStateChange(isNearMelrira: Boolean) {
        if (isNearMelrira) {
            notifyTreeIfDue()
        }
    }

    /**
     * The Logger line carries epoch milliseconds, while the file line carries an ISO-8601 instant;
     * the file write runs on the IO dispatcher, and an IOException there is logged and swallowed.
     */
    private fun logMessage(message: String) {
        val timestampedMessage = "[${System.currentTimeMillis()}] - $message"
        Logger.debug(timestampedMessage)

        CoroutineScope(Dispatchers.IO).launch {
            try {
                File(context.filesDir, "babbelboomlog.txt").appendText("[${DateTimeFormatter.ISO_INSTANT.format(Instant.now())}] $message\n\n")
            } catch (e: IOException) {
                Logger.error(e, "Cannot write logs to file")
            }
        }.start()
    }

    private fun notifyTree() {
        // The beacon id has the form "eddystone:<namespaceId>:<instanceId>".
        val melriRaData = MelriRaData("eddystone:$namespaceId:$instanceId")
        // One bundle is shared by both the success and the failure analytics events.
        val eventBundle = Bundle().apply {
            putString("foreground", "true")
        }

        logMessage("NOTIFY_TREE: ${melriRaData.beaconId}")

        // The request runs on the io scheduler and its result is handled on the main thread.
        disposables.add(
                melriRaApi.sendNotify(melriRaData)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { this.onNotifySucceeded(eventBundle, it) },
                                { this.onNotifyFailed(eventBundle, it) }
                        )
        )
    }

    private fun onNotifyFailed(bundle: Bundle, error: Throwable) {
        logMessage("NOTIFY_TREE: error $error")
        Analytics.logEvent("melrira_notify_failed", bundle)
    }

    private fun onNotifySucceeded(bundle: Bundle, response: MelriRaResponse) {
        logMessage("NOTIFY_TREE: success ${response.success}")
        Analytics.logEvent("melrira_notify_success", bundle)
    }

    /**
     * The timestamp is set before the request is sent, so a failed request still starts the
     * 15-minute wait. Notified at T: a near event at T+10 min is skipped, and one at exactly T+15
     * min passes, since T+900000 > T+900000 is false.
     */
    private fun notifyTreeIfDue() {
        if (!identityService.isSignedIn) {
            logMessage("Not signed in. Skipping notify tree.")
            return;
        }

        if (lastNearTimeMillis + notifyIntervalMillis > System.currentTimeMillis()) {
            logMessage("User was already near tree within last 15 minutes. Skipping notify tree.")
            return;
        }

        lastNearTimeMillis = System.currentTimeMillis()
        notifyTree()
    }

    override fun start() {
        identityService.addIdentityListener(this)
        locationService.startUpdates()
    }

    override fun stop() {
        identityService.removeIdentityListener(this)
        locationService.stopUpdates()
    }

    /**
     * Because the near stream only emits on changes, a user who is already inside when signing in
     * would never notify, so the last known location is checked here. Signing out resets the
     * throttle, so the next sign-in can notify at once.
     */
    override fun onIdentityStateChanged(isSignedIn: Boolean) {
        if (isSignedIn) {
            val nearTree = Geofences(locationService.lastLocation).isInsidePark()
            if (nearTree) {
                notifyTreeIfDue()
            }
        } else {
            lastNearTimeMillis = 0
        }
    }
}
