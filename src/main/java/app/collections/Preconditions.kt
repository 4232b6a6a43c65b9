/*
 * Helpers that throw the named standard exception with the given message; none of them returns
 * normally, though each is declared to return Unit.
 */
package app.collections

object Preconditions {
    fun throwIllegalArgument(message: String) {
        throw IllegalArgumentException(message)
    }

    fun throwIllegalState(message: String) {
        throw IllegalStateException(message)
    }

    fun throwIndexOutOfBounds(message: String) {
        throw IndexOutOfBoundsException(message)
    }

    fun throwNoSuchElement(message: String) {
        throw NoSuchElementException(message)
    }
}
