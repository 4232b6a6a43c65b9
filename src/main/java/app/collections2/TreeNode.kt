package app.collections2

import app.collections2.internal.EndMarker

/** The links of one element of an [OrderedPersistentSet] to the elements before and after it. */
internal class TreeNode(private val previous: Any? = EndMarker, private val next: Any? = EndMarker) {
    fun hasPrev(): Boolean = previous !== EndMarker

    fun hasNext(): Boolean = next !== EndMarker

    fun prev(): Any? = previous

    fun next(): Any? = next

    fun withNext(next: Any?): TreeNode = TreeNode(previous, next)

    fun withPrev(previous: Any?): TreeNode = TreeNode(previous, next)
}
