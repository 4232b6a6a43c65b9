package app.collections2

import app.collections2.internal.EndMarker

/** Follows the next links of [nodes] from [head] to the tail. */
internal class OrderedIterator<E>(head: Any?, private val nodes: Map<Any?, TreeNode>) : Iterator<E> {
    private var nextElement: Any? = head

    override fun hasNext(): Boolean = nextElement !== EndMarker

    @Suppress("UNCHECKED_CAST")
    override fun next(): E {
        if (!hasNext()) throw NoSuchElementException()
        val element = nextElement
        nextElement = nodes.getValue(element).next()
        return element as E
    }
}
