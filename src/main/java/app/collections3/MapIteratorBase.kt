package app.collections3

import java.util.ConcurrentModificationException

/**
 * Walks the entries of [map] that [iterator] yields (none when it is null); [remove] drops the
 * entry last returned. Changes made to the map behind the iterator make [remove] throw.
 */
internal abstract class MapIteratorBase<V>(private val map: MapWrapper<V>, private val iterator: Iterator<*>?) {
    private var expectedModificationCount = map.modificationCount()
    private var current: Map.Entry<String, V?>? = null

    fun map(): MapWrapper<V> = map

    fun expectedModificationCount(): Int = expectedModificationCount

    fun current(): Map.Entry<String, V?>? = current

    fun hasNext(): Boolean = iterator?.hasNext() == true

    @Suppress("UNCHECKED_CAST")
    protected fun advance() {
        current = if (hasNext()) iterator!!.next() as Map.Entry<String, V?> else null
    }

    fun remove() {
        val entry = current ?: throw IllegalStateException()
        if (map.modificationCount() != expectedModificationCount) throw ConcurrentModificationException()
        map.remove(entry.key)
        expectedModificationCount = map.modificationCount()
        current = null
    }
}
