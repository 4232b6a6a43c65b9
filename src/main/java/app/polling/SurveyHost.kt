package app.polling

import app.services.ServiceLifecycleObserver

/**
 * Work that runs while the app is in the foreground: the process lifecycle starts it and stops it
 * through [lifecycleObserver].
 */
interface SurveyHost {
    val name: String
        get() = javaClass.simpleName

    fun start()

    fun stop()

    fun lifecycleObserver(): ServiceLifecycleObserver = ServiceLifecycleObserver(this)
}
