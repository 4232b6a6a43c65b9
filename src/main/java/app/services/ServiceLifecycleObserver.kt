/*
 * Ties a SurveyHost to a lifecycle: ON_START calls its start and ON_STOP calls its stop, and no
 * other state is kept.
 */
package app.services

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.polling.SurveyHost

class ServiceLifecycleObserver(private val service: SurveyHost) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun resume() {
        service.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun suspend() {
        service.stop()
    }
}
