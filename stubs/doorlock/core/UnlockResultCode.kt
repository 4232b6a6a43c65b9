// Stand-in for the door-lock SDK's op result codes: 1 opened, any other code refused.
package doorlock.core

object UnlockResultCode {
    const val OPENED = 1
    const val REFUSED = 2

    enum class Status { ACCEPTED, REJECTED }

    fun fromCode(code: Int) = if (code == OPENED) Status.ACCEPTED else Status.REJECTED
}
