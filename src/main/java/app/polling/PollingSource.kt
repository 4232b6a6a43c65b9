package app.polling

import io.reactivex.rxjava3.core.Flowable

/** A stream of polling events that observers subscribe to. */
interface PollingSource<T : Any> {
    fun observe(): Flowable<PollingEvent<T>>
}
