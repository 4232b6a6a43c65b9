/*
 * Installed as RxJava's global error handler by Application, and every error it receives goes
 * through handleError. An error that is not dropped is passed to the current thread's
 * uncaught-exception handler.
 */
package nl.zallebex.android.app

import java.io.IOException
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.functions.Consumer

internal object UncaughtErrorConsumer : Consumer<Throwable> {

    /**
     * Unwraps one UndeliverableException level, ignores IOException and InterruptedException, and rethrows anything
     * else to the thread's handler.
     */
    fun handleError(throwable: Throwable) {
        @Suppress("NAME_SHADOWING")
        var throwable = throwable
        // Unwrapping first means a wrapped IOException is also dropped, while a wrapper with no
        // cause is passed on as is.
        if (throwable is UndeliverableException && throwable.cause != null) {
            throwable = throwable.cause!!
        }

        if (throwable is IOException) {
            return
        }
        if (throwable is InterruptedException) {
            return
        }

        Thread.currentThread().uncaughtExceptionHandler!!.uncaughtException(Thread.currentThread(), throwable)
    }

    override fun accept(t: Throwable) { handleError(t) }
}
