package platform.tls

import android.util.Log
import java.util.logging.Level
import java.util.logging.LogRecord

/** Writes a log record to logcat under a tag made from the logger's name (at most 23 characters). */
internal object AndroidLog {
    fun log(loggerName: String, level: Int, message: String, t: Throwable?) {
        val tag = loggerName.takeLast(23)
        if (!Log.isLoggable(tag, level)) return
        Log.println(level, tag, if (t == null) message else message + "\n" + Log.getStackTraceString(t))
    }
}

/** Maps java.util.logging levels to logcat's: above INFO is WARN, INFO is INFO, below is DEBUG. */
internal object AndroidLogLevel {
    fun levelOf(record: LogRecord): Int = when {
        record.level.intValue() > Level.INFO.intValue() -> Log.WARN
        record.level.intValue() == Level.INFO.intValue() -> Log.INFO
        else -> Log.DEBUG
    }
}
