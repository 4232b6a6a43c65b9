/*
 * Holds a persistent list of at most 32 elements in one flat array, and reads answer straight from
 * that array. addAll stays flat while the total fits in 32 slots. Other changes go through a
 * MutableVectorBuilder built from this buffer, and the result is whatever that builder's build
 * returns. The shared EMPTY instance uses a zero-length buffer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_CLASS")

package collections.immutable.vector

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.internal.ListImplementation

internal class PersistentVector<E>(private val buffer: Array<Any?>) : AbstractPersistentList<E>(), ImmutableList<E> {
    init {
        kotlinx.collections.immutable.internal.assert(buffer.size <= 32)
    }

    override val size: Int get() = buffer.size

    override fun addAll(elements: Collection<E>): PersistentList<E> {
        // An empty addition returns the same instance rather than a copy.
        if (elements.isEmpty()) return this
        // Still fits into a single flat buffer
        if (size + elements.size <= 32) {
            // copyOf pads with nulls up to the new length and the loop overwrites them, so 30
            // elements plus 2 fill exactly 32 slots.
            val array = buffer.copyOf(size + elements.size)
            var index = size
            for (element in elements) array[index++] = element
            return PersistentVector(array)
        } else {
            // More than 32 elements no longer fit one buffer, so the builder takes over.
            val builder = builder()
            builder.addAll(elements)
            return builder.build()
        }
    }

    override fun builder(): PersistentList.Builder<E> =
        MutableVectorBuilder(this, null, buffer, 0)

    override fun get(index: Int): E {
        ListImplementation.checkElementIndex(index, size)
        return buffer[index] as E
    }

    /**
     * Uses element equality and returns -1 when absent.
     */
    override fun indexOf(element: E): Int = buffer.indexOf(element)

    override fun lastIndexOf(element: E): Int = buffer.lastIndexOf(element)

    override fun listIterator(index: Int): ListIterator<E> {
        ListImplementation.checkPositionIndex(index, size)
        return VectorListIterator(buffer, index, size)
    }

    /**
     * Each single edit pays for a fresh builder and a build.
     */
    override fun add(element: E): PersistentList<E> = builder().apply { add(element) }.build()

    override fun add(index: Int, element: E): PersistentList<E> = builder().apply { add(index, element) }.build()

    override fun removeAt(index: Int): PersistentList<E> = builder().apply { removeAt(index) }.build()

    override fun set(index: Int, element: E): PersistentList<E> = builder().apply { set(index, element) }.build()

    override fun removeAll(predicate: (E) -> Boolean): PersistentList<E> = builder().apply { removeAll(predicate) }.build()

    companion object {
        val EMPTY = PersistentVector<Nothing>(emptyArray())
    }
}
