@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package collections.immutable.vector

import kotlinx.collections.immutable.implementations.immutableList.BufferIterator
import kotlinx.collections.immutable.implementations.immutableList.PersistentVectorBuilder
import kotlinx.collections.immutable.implementations.immutableList.indexSegment
import kotlinx.collections.immutable.implementations.immutableList.rootSize

// The vector's parts under the names these files use, in kotlinx-collections-immutable.
internal typealias MutableVectorBuilder<E> = PersistentVectorBuilder<E>
internal typealias AbstractPersistentList<E> = kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList<E>

internal val PersistentVectorBuilder<*>.shift: Int
    get() = rootShift

internal val PersistentVectorBuilder<*>.modCount: Int
    get() = getModCount()

/** Iterates over the first [size] elements of a flat buffer, starting at [index]. */
@Suppress("UNCHECKED_CAST")
internal fun <E> VectorListIterator(buffer: Array<Any?>, index: Int, size: Int): ListIterator<E> =
    BufferIterator(buffer as Array<E>, index, size)

internal object TrieUtils {
    fun tailOffset(size: Int): Int = rootSize(size)

    fun indexAtShift(index: Int, shift: Int): Int = indexSegment(index, shift)
}
