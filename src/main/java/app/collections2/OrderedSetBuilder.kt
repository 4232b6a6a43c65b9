/*
 * Edits a persistent set through the mutable-set interface: each add, remove or iterator removal
 * swaps in the persistent set's new version, and build returns the current one.
 */
package app.collections2

import app.collections2.internal.EndMarker
import kotlinx.collections.immutable.PersistentSet

/** A mutable set over a persistent one: each change replaces the set that [build] returns. */
internal class OrderedSetBuilder<E>(private var set: PersistentSet<E>) : AbstractMutableSet<E>(), PersistentSet.Builder<E> {
    override val size: Int
        get() = set.size

    override fun contains(element: E): Boolean = element in set

    override fun add(element: E): Boolean = replace(set.add(element))

    override fun remove(element: E): Boolean = replace(set.remove(element))

    override fun iterator(): MutableIterator<E> = object : MutableIterator<E> {
        // Walks the version that was current when the iterator was made, so removals that replace
        // set leave this walk untouched.
        private val elements = set.iterator()
        private var last: Any? = EndMarker

        override fun hasNext(): Boolean = elements.hasNext()

        override fun next(): E = elements.next().also { last = it }

        @Suppress("UNCHECKED_CAST")
        override fun remove() {
            check(last !== EndMarker)
            set = set.remove(last as E)
            last = EndMarker
        }
    }

    override fun build(): PersistentSet<E> = set

    private fun replace(next: PersistentSet<E>): Boolean {
        // The persistent set returns itself when nothing changes, so identity tells whether an add
        // or remove had an effect.
        val changed = next !== set
        set = next
        return changed
    }
}
