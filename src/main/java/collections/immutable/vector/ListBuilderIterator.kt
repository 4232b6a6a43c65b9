/*
 * Walks and edits a MutableVectorBuilder in place as a mutable list iterator. It reads elements
 * through a TrieIterator over the builder's trie, or straight from the builder's tail array once
 * past the trie. Every call first compares a saved modCount with the builder's, so changes made
 * elsewhere raise ConcurrentModificationException. After add or remove, size, modCount and the
 * trie cursor are resynced. Call next or previous before remove or set.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_CLASS")

package collections.immutable.vector

import java.util.ConcurrentModificationException

class ListBuilderIterator<E>(
    private val builder: MutableVectorBuilder<E>,
    index: Int,
) : AbstractListIterator<E>(index, builder.size), MutableListIterator<E> {
    /**
     * Snapshot of the builder's counter, refreshed after this iterator's own edits so they don't
     * trip the check.
     */
    private var modCount = builder.modCount
    private var trieIterator: TrieIterator<E>? = null
    /**
     * Index last returned by next or previous, or -1 when there is none, as after add or remove.
     */
    private var lastIndex = -1

    init {
        initTrieIterator()
    }

    private fun checkForComodification() {
        if (modCount != builder.modCount) {
            throw ConcurrentModificationException()
        }
    }

    private fun checkCanRemove() {
        if (lastIndex != -1) {
            return
        }
        throw IllegalStateException()
    }

    private fun resetAfterModification() {
        size = builder.size
        modCount = builder.modCount
        lastIndex = -1
        initTrieIterator()
    }

    private fun initTrieIterator() {
        val root = builder.root
        if (root == null) {
            trieIterator = null
            return
        }
        // The trie iterator covers only the first tailOffset elements. The cursor is clamped
        // there, so a position inside the tail leaves it at its end. With no root, every element
        // lives in the tail.
        var tail = TrieUtils.tailOffset(builder.size)
        var index = index.coerceAtMost(tail)
        var depth = builder.shift / 5 + 1
        trieIterator?.reset(root, index, tail, depth) ?: run {
            trieIterator = TrieIterator(root, index, tail, depth)
        }
    }

    override fun add(element: E) {
        checkForComodification()
        builder.add(index, element)
        index++
        resetAfterModification()
    }

    override fun next(): E {
        checkForComodification()
        checkHasNext()
        lastIndex = index
        val ti = trieIterator
        if (ti == null) {
            val data = builder.tail
            return data[index++] as E
        }

        if (ti.hasNext()) {
            index++
            return ti.next()
        }

        // Past the trie part, the elements come from the tail
        val data = builder.tail
        // Example: with 32 elements in the trie, index 35 reads tail slot 3.
        return data[index++ - ti.size] as E
    }

    override fun previous(): E {
        checkForComodification()
        checkHasPrevious()
        lastIndex = --index
        val ti = trieIterator ?: return builder.tail[index] as E
        return if (index >= ti.size)
            builder.tail[index - ti.size] as E
        else
            ti.previous()
    }

    override fun remove() {
        checkForComodification()
        checkCanRemove()
        builder.removeAt(lastIndex)
        // After next, lastIndex is one below index, so the cursor steps back onto the removed
        // slot. After previous the two are equal and nothing moves.
        if (lastIndex < index)
            index = lastIndex
        resetAfterModification()
    }

    override fun set(element: E) {
        checkForComodification()
        checkCanRemove()
        builder[lastIndex] = element
        // set changes no structure, so size stays and lastIndex is kept, which allows repeated set
        // calls.
        modCount = builder.modCount
        initTrieIterator()
    }
}
