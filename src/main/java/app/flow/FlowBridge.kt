package app.flow

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import tk.p_2
import tk.q

/**
 * Flow → observable bridge. Each subscriber launches the collector on
 * [Dispatchers.Default] combined with the given context.
 */
fun <T : Any> Flow<T>.toObservable(context: CoroutineContext = EmptyCoroutineContext): p_2<T> =
    p_2.j { emitter -> collectInto(context, this, emitter) }

private fun <T : Any> collectInto(
    context: CoroutineContext,
    flow: Flow<T>,
    emitter: q<T>
) {
    val job = GlobalScope.launch(Dispatchers.Default + context, CoroutineStart.ATOMIC) {
        try {
            flow.collect { value -> emitter.e(value) }
            emitter.a()
        } catch (cause: Throwable) {
            if (cause is CancellationException) {
                emitter.a()
            } else if (!emitter.c(cause)) {
                handleUndeliveredError(cause, coroutineContext)
            }
        }
    }
    // Binds the emitter to the collecting job.
    emitter.d(JobDisposable(job))
}
