/*
 * Walks a map's entries through the base iterator and hands out each one as a mutable entry view
 * whose setValue writes back to the map with put. next() advances before reading current(), and a
 * null current entry raises IllegalStateException. A write is refused with
 * ConcurrentModificationException when the map's modification count differs from the count the
 * iterator expects.
 */
package app.collections3

import java.util.ConcurrentModificationException

/**
 * Итератор по записям карты; setValue у записи пишет новое значение обратно в карту.
 */
internal class MapEntryIterator<V>(map: MapWrapper<V>, iterator: Iterator<*>?
) : MapIteratorBase<V>(map, iterator),
    MutableIterator<MutableMap.MutableEntry<String, V?>> {
    override fun next(): MutableMap.MutableEntry<String, V?> {
        advance()
        // The view reads key and value from entry once, at construction, and does not re-read it
        // later.
        val entry = current() ?: throw IllegalStateException()

        class EntryView(
            override val key: String = entry.key,
            override var value: V? = entry.value,
        ) : MutableMap.MutableEntry<String, V?> {
            override fun setValue(newValue: V?): V? {
                // A map count of 4 against an expected 3 rejects the write and leaves the map
                // untouched.
                if (!(map().modificationCount() == expectedModificationCount())) {
                    throw ConcurrentModificationException()
                } else {
                    val oldValue = value
                    map().put(key, newValue)
                    // The view's own value changes only after put returns, so a throwing put
                    // leaves the old value in place.
                    value = newValue
                    return oldValue
                }
            }

        }
        return EntryView()
    }
}
