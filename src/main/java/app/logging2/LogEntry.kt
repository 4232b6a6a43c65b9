/*
 * Immutable log record holding level, tag, message and an optional throwable, with value-based
 * equality over all four fields. equals and hashCode use the same fields, so equal entries hash
 * alike.
 */
package app.logging2

class LogEntry(
    private val level: Int,
    private val tag: String,
    private val msg: String,
    private val throwable: Throwable? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogEntry) return false
        if (level != other.level) return false
        if (tag != other.tag) return false
        if (msg != other.msg) return false
        // Throwable does not override equals, so two entries match only when they hold the same
        // throwable instance, or both hold none.
        if (throwable != other.throwable) return false

        return true
    }

    override fun hashCode(): Int {
        var result = level.hashCode()
        result = 31 * result + tag.hashCode()
        result = 31 * result + msg.hashCode()
        // On a nullable receiver, Kotlin's hashCode gives 0 for null, so entries without a
        // throwable still hash.
        result = 31 * result + throwable.hashCode()
        return result
    }

    override fun toString(): String = "CashAppLogEntry(level=$level, tag=$tag, msg=$msg, throwable=$throwable)"
}
