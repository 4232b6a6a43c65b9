// Stand-in for the door-lock SDK's unlock result: the op result code the lock sent.
package doorlock.model

class UnlockResult(private val code: Int) {
    fun code() = code
}
