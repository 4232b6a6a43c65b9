package nl.zallebex.android.app

import java.io.IOException
import vk.g_2
import wk.e_2

internal object UncaughtErrorConsumer : e_2<Throwable> {

    /**
     * Unwraps one g_2 level, ignores IOException and InterruptedException, and rethrows anything
     * else to the thread's handler.
     */
    fun handleError(throwable: Throwable) {
        @Suppress("NAME_SHADOWING")
        var throwable = throwable
        if (throwable is g_2 && throwable.cause != null) {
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
