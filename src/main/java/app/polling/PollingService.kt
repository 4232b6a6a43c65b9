package app.polling

import Kk.h
import app.extensions.applySchedulers
import logging.Logger
import java.util.concurrent.TimeUnit

/**
 * Base for services that run source while resumed and report each value or failure to emitter as a
 * PollingEvent.
 */
abstract class PollingService : SurveyHost, PollingSource {
    protected abstract val emitter: Pk.c_2<PollingEvent>
    abstract val source: tk.v_2<Any>
    abstract val intervalSeconds: Long

    open val retryCount: Long = 1
    abstract fun shouldRetainValue(): Boolean

    open var value: Any? = null

    open fun shouldReplayLast(): Boolean = false

    /**
     * With retain false the item is emitted but not stored, even when the service retains values.
     */
    fun publish(item: Any, retain: Boolean = true) {
        if (shouldRetainValue() && retain) {
            value = item
        }
        emitter.e(PollingEvent.Value(item))
    }

    /**
     * Only fills an empty value; a value already stored is kept.
     */
    fun seedValue(seed: Any) {
        if (value == null) {
            value = seed
        }
    }

    open var error: Throwable? = null
        protected set

    open fun recordError(throwable: Throwable) {
        error = throwable
        Logger.error(name, "Error occurred in IntervalService: $throwable")
    }

    open fun clearValue() {
        value = null
    }

    open fun clearError() {
        error = null
    }

    /**
     * Starts true so the first resume() emits false and starts polling.
     */
    private var suspended = true
    private val valueSubject: Pk.c_2<PollingEvent> = Pk.a_2.T()
    private val suspendSubject: Pk.b_2<Boolean> = Pk.b_2.T()

    private fun emitSuspended(isSuspended: Boolean) = suspendSubject.e(isSuspended)

    open fun isGated(): Boolean = true

    // Restarts polling right away without changing the suspended flag.
    fun refresh() {
        emitSuspended(false)
    }

    private val disposable: uk.b_2 = suspendSubject
        .A { shouldBeSuspended -> !isGated() || shouldBeSuspended }
        .A { shouldBeSuspended ->
            if (shouldBeSuspended) tk.p_2.q<Any>()
            else buildRetryPipeline()
                .D { throwable: Throwable ->
                    emitter.e(PollingEvent.Error(throwable))
                    // Failures are reported here instead of ending the chain;
                    // buildIntervalPipeline then re-sends the suspended flag so polling restarts
                    // if still resumed.
                    recordError(throwable)
                    buildIntervalPipeline()
                }
        }
        .N { it }
        .h(
            { throwable -> handleError(this, throwable) },
            {},
            { value -> handleValue(this, value) })

    override fun observe(): tk.h_2<PollingEvent> {
        return emitter.R(tk.a_2.LATEST)
            .applySchedulers()
            .let { flowable ->
                val lastValue = value
                // Prepends the stored value so late observers get it first; with nothing stored
                // only live events follow.
                if (shouldReplayLast() && lastValue != null) {
                    tk.h_2.d(
                        tk.h_2.h(PollingEvent.Value(lastValue)),
                        flowable
                    )
                } else flowable
            }
    }

    override fun resume() {
        // Only a real state change reaches suspendSubject; repeated calls do nothing.
        if (suspended) {
            Logger.info("Service resumed...")
            suspended = false
            suspendSubject.e(suspended)
        }
    }


    override fun pause() {
        if (!suspended) {
            Logger.info("Service suspended...")
            suspended = true
            suspendSubject.e(suspended)
        }
    }

    companion object {
        private fun handleError(service: PollingService, throwable: Throwable) {
            service.recordError(throwable)
            service.emitter.e(PollingEvent.Error(throwable))
        }

        private fun handleValue(service: PollingService, value: Any) {
            // A success clears any earlier error.
            service.clearError()
            if (service.shouldRetainValue()) {
                service.value = value
            }
            service.emitter.e(PollingEvent.Value(value))
        }

        private fun emitSuspendedState(service: PollingService) = service.suspendSubject.e(service.suspended)
    }

    private fun buildRetryPipeline(): tk.p_2<Any> =
        tk.p_2.x(0, intervalSeconds, TimeUnit.SECONDS)
            .s { source.k() }
            .E(retryCount)

    private fun buildIntervalPipeline(): tk.p_2<Any> = tk.p_2
        .q<Any>()
        .k(intervalSeconds, TimeUnit.SECONDS)
        .o { emitSuspendedState(this) }
}
