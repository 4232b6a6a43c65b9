package app.flow

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job

/** Disposing cancels the collecting job. */
internal class JobDisposable(private val job: Job) : Disposable {
    override fun dispose() = job.cancel()

    override fun isDisposed(): Boolean = !job.isActive
}

/** An error the emitter could no longer deliver goes to RxJava's global error handler. */
@Suppress("UNUSED_PARAMETER")
internal fun handleUndeliveredError(cause: Throwable, context: CoroutineContext) = RxJavaPlugins.onError(cause)
