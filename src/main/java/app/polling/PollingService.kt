/*
 * Polls a Single on a fixed interval and sends the results out as Value and Error events through
 * the subclass's emitter. start() and stop() push the suspended flag into a serialized subject,
 * and each push swaps the running poll for a new one or for nothing. A success clears the error
 * and may store the value. A failure that outlasts the retries emits an Error event, waits one
 * interval and re-pushes the current flag. Subscribers receive events on the main thread.
 */
package app.polling

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import logging.Logger
import java.util.concurrent.TimeUnit

abstract class PollingService<T : Any> : SurveyHost, PollingSource<T> {
    protected abstract val emitter: Subject<PollingEvent<T>>
    abstract val source: Single<T>
    abstract val intervalSeconds: Long

    /**
     * retry() resubscribes this many times. With 1, the source gets two back-to-back tries before
     * the error path runs, because the interval restarts at zero.
     */
    open val retryCount: Long = 1
    abstract fun shouldRetainValue(): Boolean

    /**
     * Successful polls and publish write this only when shouldRetainValue() is true. seedValue
     * writes it only while it is null.
     */
    open var value: T? = null

    open fun shouldReplayLast(): Boolean = false

    /**
     * Emits the item as a poll would, but leaves error untouched. Passing retain=false emits the
     * item without overwriting value.
     */
    fun publish(item: T, retain: Boolean = true) {
        if (shouldRetainValue() && retain) {
            value = item
        }
        emitter.onNext(PollingEvent.Value(item))
    }

    fun seedValue(seed: T) {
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
     * Starts true so the first start() emits false and starts polling.
     */
    private var suspended = true
    private val valueSubject: Subject<PollingEvent<T>> = BehaviorSubject.create()
    // Serialized: refresh() is called from several threads at once (a notification's delete and
    // its display both refresh from io threads), and the switch below must see one call at a time.
    private val suspendSubject: Subject<Boolean> = PublishSubject.create<Boolean>().toSerialized()

    private fun emitSuspended(isSuspended: Boolean) = suspendSubject.onNext(isSuspended)

    /**
     * This is checked on every flag push. Returning false maps each push to an empty stream, so
     * polling never runs, whatever start() or stop() did.
     */
    open fun isGated(): Boolean = true

    // Restarts polling right away without changing the suspended flag.
    fun refresh() {
        emitSuspended(false)
    }

    /**
     * switchMap disposes the previous poll on each push. A false push therefore restarts the
     * interval at zero and fetches at once, and a true push ends polling.
     */
    private val disposable: Disposable = suspendSubject
        .map { shouldBeSuspended -> !isGated() || shouldBeSuspended }
        .map { shouldBeSuspended ->
            if (shouldBeSuspended) Observable.empty<T>()
            else buildRetryPipeline()
                .onErrorResumeNext { throwable: Throwable ->
                    emitter.onNext(PollingEvent.Error(throwable))
                    // After the Error event, store the cause. Then wait one interval before
                    // re-pushing the flag, which resumes polling unless stop() ran during the
                    // wait.
                    recordError(throwable)
                    buildIntervalPipeline()
                }
        }
        .switchMap { it }
        .subscribeBy(
            { throwable -> handleError(this, throwable) },
            {},
            { value -> handleValue(this, value) })

    override fun observe(): Flowable<PollingEvent<T>> {
        // Subscribed at once (not on another thread), so a caller that subscribes and then
        // refreshes sees the refresh's result; emissions arrive on the main thread.
        return emitter.toFlowable(BackpressureStrategy.LATEST)
            .observeOn(AndroidSchedulers.mainThread())
            .let { flowable ->
                val lastValue = value
                // value is read when observe() is called, not when the result is subscribed to.
                if (shouldReplayLast() && lastValue != null) {
                    Flowable.concat(
                        Flowable.just<PollingEvent<T>>(PollingEvent.Value(lastValue)),
                        flowable
                    )
                } else flowable
            }
    }

    override fun start() {
        // Pushes only on a real change, since a repeated false would restart the poll through
        // switchMap.
        if (suspended) {
            Logger.info("Service resumed...")
            suspended = false
            suspendSubject.onNext(suspended)
        }
    }


    override fun stop() {
        if (!suspended) {
            Logger.info("Service suspended...")
            suspended = true
            suspendSubject.onNext(suspended)
        }
    }

    companion object {
        /**
         * This runs only if the outer chain itself fails. That ends the subscription, so later
         * flag pushes no longer poll.
         */
        private fun handleError(service: PollingService<*>, throwable: Throwable) {
            service.recordError(throwable)
            service.emitter.onNext(PollingEvent.Error(throwable))
        }

        private fun <T : Any> handleValue(service: PollingService<T>, value: T) {
            service.clearError()
            if (service.shouldRetainValue()) {
                service.value = value
            }
            service.emitter.onNext(PollingEvent.Value(value))
        }

        /**
         * Reads the flag at completion time, so a stop() during the wait keeps the service
         * stopped.
         */
        private fun emitSuspendedState(service: PollingService<*>) = service.suspendSubject.onNext(service.suspended)
    }

    private fun buildRetryPipeline(): Observable<T> =
        Observable.interval(0, intervalSeconds, TimeUnit.SECONDS)
            .flatMap { source.toObservable() }
            .retry(retryCount)

    private fun buildIntervalPipeline(): Observable<T> = Observable
        .empty<T>()
        .delay(intervalSeconds, TimeUnit.SECONDS)
        .doOnComplete { emitSuspendedState(this) }
}
