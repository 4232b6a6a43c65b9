package app.polling

/** One outcome of a poll: the value it fetched, or the error it ended in. */
sealed class PollingEvent<out T : Any> {
    data class Value<out T : Any>(val value: T) : PollingEvent<T>()
    data class Error(val error: Throwable) : PollingEvent<Nothing>()
}
