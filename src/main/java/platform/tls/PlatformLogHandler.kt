package platform.tls

import java.util.logging.Handler
import java.util.logging.LogRecord

/**
 * Forwards java.util.logging records to AndroidLog with the logger name, the mapped level, the
 * unformatted message and the throwable; close and flush do nothing.
 */
public object PlatformLogHandler : Handler() {
    override fun close() {
    }

    override fun flush() {
    }

    override fun publish(record: LogRecord) {
        val loggerName = record.loggerName
        val level = AndroidLogLevel.levelOf(record)
        val message = record.message
        AndroidLog.log(loggerName, level, message, record.thrown)
    }
}
