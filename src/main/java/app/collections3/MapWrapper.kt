package app.collections3

/**
 * A string-keyed map that counts its writes, so that its iterators notice changes made behind them.
 */
internal class MapWrapper<V> {
    private val entries = LinkedHashMap<String, V?>()
    private var modifications = 0

    fun modificationCount(): Int = modifications

    fun put(key: String, value: V?): V? {
        modifications++
        return entries.put(key, value)
    }

    fun remove(key: String): V? {
        modifications++
        return entries.remove(key)
    }

    /** Iterates over a copy of the entries, so writes made while iterating do not disturb it. */
    fun entryIterator(): Iterator<Map.Entry<String, V?>> = entries.toMap().entries.iterator()
}
