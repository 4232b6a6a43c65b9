/*
 * A process-wide singleton that subscribes to polling services' streams and logs every value,
 * error and completion under its own name. All subscriptions are held in one CompositeDisposable.
 * Its start and stop are empty, so SurveyHost lifecycle calls leave these subscriptions running.
 */
package app.services

import android.util.Log
import app.polling.PollingEvent
import app.polling.PollingService
import app.polling.SurveyHost
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy

class ApplicationServiceManager : SurveyHost {

    override val name: String = "ApplicationServiceManager"

    override fun start() {}
    override fun stop() {}

    private val disposables = CompositeDisposable()

    /**
     * Each call adds a new subscription, so subscribing the same service twice logs its events
     * twice.
     */
    fun subscribe(service: PollingService<*>) {
        disposables.add(
            service.observe().subscribeBy(
                onError = { logError(service = service, throwable = it) },
                onComplete = { logComplete(service = service) },
                onNext = { logResult(service = service, status = it) }
            )
        )
    }

    private fun logError(service: PollingService<*>, throwable: Throwable) {
        Log.v(name, "${service.name}.onError, Unexpected error, caution: these kind of errors will close the stream!")
    }

    private fun logComplete(service: PollingService<*>) {
        Log.v(name, "${service.name}.onComplete, Stream terminated.")
    }

    private fun logResult(service: PollingService<*>, status: PollingEvent<*>) {
        // PollingEvent.Error arrives through onNext, so unlike onError it keeps the stream open.
        when (status) {
            is PollingEvent.Value -> Log.v(name, "${service.name}.onNext: Received data successfully.")
            is PollingEvent.Error -> Log.v(name, "${service.name}.onNext: Got an error. Received data unsuccessfully.")
        }
    }

    companion object {

        @Volatile
        private var instance: ApplicationServiceManager? = null

        /**
         * Uses double-checked locking. The volatile read skips the lock once the instance is set,
         * and the second check inside synchronized stops two threads from each creating an
         * instance.
         */
        fun obtain(): ApplicationServiceManager = instance ?: synchronized(this) {
            instance ?: ApplicationServiceManager().also { instance = it }
        }
    }
}
