package app.logging2

/** A log that writes tagged lines. */
interface Logger {
    fun verbose(tag: String, msg: String)
    fun warn(tag: String, msg: String)
    fun error(tag: String, msg: String, t: Throwable?)
}
