package app.polling

/** A long-running service told when it is suspended (resumable) or aborted. */
interface ServiceListener {
    fun onSuspended()

    fun onAborted()
}
