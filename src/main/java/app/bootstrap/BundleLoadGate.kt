/*
 * Keeps a one-way loaded flag for the JS bundle and notifies the registered listener when it
 * flips, either through markBundleLoaded() or when the timer from startTimeout() expires first. A
 * listener registered after the flag is set is called at once.
 */
package app.bootstrap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds
import logging.Logger

object BundleLoadGate {

    @Volatile
    private var bundleLoaded = false

    private var timeoutJob: Job? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private var bootstrapperCallback: BundleLoadListener? = null

    var timeoutSeconds: Int = 10
        private set

    private fun forceLoad() {

        if (!bundleLoaded) {
            Logger.warn("Forcing JS bundle as loaded after $timeoutSeconds seconds")
            bundleLoaded = true
            bootstrapperCallback?.onLoaded()
        }

    }

    fun markBundleLoaded() {

        Logger.debug("Mark JS bundle loaded")

        timeoutJob?.cancel()

        if (!bundleLoaded) {
            bundleLoaded = true
            bootstrapperCallback?.onLoaded()
        }

    }

    fun registerBootstrapper(callback: BundleLoadListener?) {

        bootstrapperCallback = callback

        if (bundleLoaded && callback != null) {
            callback.onLoaded()
        }

    }

    /**
     * If startTimeout runs at t=0 and markBundleLoaded at t=4, the timer is cancelled and the
     * listener fires once; with no mark, forceLoad fires it at t=10.
     */
    fun startTimeout() {

        if (bundleLoaded) {
            return
        } else {

            timeoutJob?.cancel()

            timeoutJob = scope.launch {
                delay(timeoutSeconds.seconds)
                forceLoad()
            }

        }

    }

    fun interface BundleLoadListener {
        fun onLoaded()
    }

}
