/*
 * Keeps the most recent log entries in memory, in the order they were appended.
 */
package app.logging2

import java.util.LinkedList

class LogBuffer {
    companion object


    private val entries: LinkedList<LogEntry> = LinkedList<LogEntry>()

    fun append(entry: LogEntry) {
        entries.add(entry)

        // Caps the buffer at 5000 entries by dropping the oldest one after each append past the
        // limit.
        if (entries.size > 5000) {
            entries.removeFirst()
        }
    }
}
