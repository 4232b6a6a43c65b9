package collections.immutable.vector

/** A list iterator whose cursor is [index], over the positions 0 until [size]. */
internal abstract class AbstractListIterator<E>(var index: Int, var size: Int) : ListIterator<E> {
    override fun hasNext(): Boolean = index < size

    override fun hasPrevious(): Boolean = index > 0

    override fun nextIndex(): Int = index

    override fun previousIndex(): Int = index - 1

    fun checkHasNext() {
        if (!hasNext()) throw NoSuchElementException()
    }

    fun checkHasPrevious() {
        if (!hasPrevious()) throw NoSuchElementException()
    }
}
