/*
 * Compares maps by their entries and hashes them by their entry set, allowing null keys and
 * values.
 */
package maps

object MapEquality {
    fun containsEntry(map: Map<Any?, Any?>, element: Map.Entry<Any?, Any?>): Boolean {
        // A non-null value is compared with ==. A null lookup means either the key is absent or
        // its value is null, and containsKey tells these apart.
        map[element.key]?.let {
            return it == element.value
        }
        return element.value == null && map.containsKey(element.key)
    }

    fun mapsEqual(thisMap: Map<Any?, Any?>, otherMap: Map<Any?, Any?>): Boolean {
        // Unequal sizes return false. With equal sizes, checking one direction
        // is enough.
        if (thisMap.size != otherMap.size) {
            return false
        }
        if (otherMap.isEmpty()) {
            return true
        }

        // Because sizes match, every entry of otherMap being found in thisMap implies equality.
        otherMap.forEach {
            if (!containsEntry(thisMap, it)) {
                return false
            }
        }
        return true
    }

    fun entryHashCode(map: Map<Any?, Any?>): Int {
        return map.entries.hashCode()
    }
}
