package app.collections

class LruMap(capacity: Int, loadFactor: Float) {
    // Access order: iteration runs from least to most recently used.
    private val map = LinkedHashMap<Any, Any>(capacity, loadFactor, true)

    /**
     * A successful get counts as an access and moves the entry to the end.
     */
    operator fun get(key: Any): Any? = map[key]

    fun put(key: Any, value: Any): Any? = map.put(key, value)

    fun remove(key: Any): Any? = map.remove(key)

    fun isEmpty(): Boolean {
        return this.map.isEmpty()
    }

    /**
     * Returns the map's live entry view, in access order.
     */
    fun entries(): Set<MutableMap.MutableEntry<Any, Any>> = this.map.entries
}
