/*
 * Turns a coroutine Flow into an RxJava Observable by launching one collecting coroutine per
 * subscription and passing each value to the emitter. Disposal is tied to that job through
 * JobDisposable. Cancellation ends the stream with onComplete. Other failures go to tryOnError,
 * and handleUndeliveredError receives them when the emitter refuses them.
 */
package app.flow

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * Flow → observable bridge. Each subscriber launches the collector on
 * [Dispatchers.Default] combined with the given context.
 */
fun <T : Any> Flow<T>.toObservable(context: CoroutineContext = EmptyCoroutineContext): Observable<T> =
    Observable.create { emitter -> collectInto(context, this, emitter) }

private fun <T : Any> collectInto(
    context: CoroutineContext,
    flow: Flow<T>,
    emitter: ObservableEmitter<T>
) {
    // ATOMIC start makes the coroutine enter the try block even if it is cancelled before it runs.
    val job = GlobalScope.launch(Dispatchers.Default + context, CoroutineStart.ATOMIC) {
        try {
            flow.collect { value -> emitter.onNext(value) }
            emitter.onComplete()
        } catch (cause: Throwable) {
            if (cause is CancellationException) {
                emitter.onComplete()
            } else if (!emitter.tryOnError(cause)) {
                handleUndeliveredError(cause, coroutineContext)
            }
        }
    }
    // Binds the emitter to the collecting job.
    emitter.setDisposable(JobDisposable(job))
}
