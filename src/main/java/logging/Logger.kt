package logging

import timber.log.Timber

/**
 * The app's log. Each line goes to Timber, and so to every tree the application has planted.
 */
object Logger {

    /** A destination for log lines, planted through Timber. */
    abstract class Tree : Timber.Tree()

    /** Gives the next line the tag. */
    fun withTag(tag: String): Logger {
        Timber.tag(tag)
        return this
    }

    fun log(message: String) = Timber.d(message)

    fun log(priority: Int, t: Throwable?, message: String?) = Timber.log(priority, t, message)

    fun debug(message: String) = Timber.d(message)

    fun info(message: String) = Timber.i(message)

    fun warn(message: String, vararg args: Any?) = Timber.w(message, *args)

    fun error(t: Throwable, message: String? = null, vararg args: Any?) = Timber.e(t, message, *args)

    fun error(tag: String, message: String) = Timber.tag(tag).e(message)
}
