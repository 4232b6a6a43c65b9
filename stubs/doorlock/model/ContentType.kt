// Stand-in for the door-lock SDK's unlocking modes, each sent to the lock as its type byte.
package doorlock.model

enum class ContentType(val type: Byte) {
    STANDARD(0),
    OFFICE_MODE(1),
}
