/*
 * Logger that records each verbose, warn and error call as a LogEntry in its own capped buffer and
 * then forwards the same tag and message to Android's Log at the matching level.
 */
package app.logging2

import android.util.Log

class LogcatLogger : Logger {
    private val buffer = LogBuffer()

    override fun verbose(tag: String, msg: String) {
        buffer.append(LogEntry(Log.VERBOSE, tag, msg))
        Log.v(tag, msg)
    }

    override fun warn(tag: String, msg: String) {
        buffer.append(LogEntry(Log.WARN, tag, msg))
        Log.w(tag, msg)
    }

    override fun error(tag: String, msg: String, t: Throwable?) {
        buffer.append(LogEntry(Log.ERROR, tag, msg, t))
        // The throwable may be null; it is stored in the entry and passed on to Log.e unchanged.
        Log.e(tag, msg, t)
    }
}
