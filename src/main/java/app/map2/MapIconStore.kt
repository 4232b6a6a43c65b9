package app.map2

import android.util.LruCache

class MapIconStore(size: Int) {
    private val cache = IconSizeCache(size)

    fun getIcon(reusableIdentifier: String): MapIcon? = cache.get(reusableIdentifier)

    fun putIcon(mapIcon: MapIcon) {
        cache.put(mapIcon.key, mapIcon)
    }

    fun toHashMap(): HashMap<String, Any> =
        cache.snapshot()
            .mapValues { it.value.bitmap }
            .toMap(hashMapOf())

    override fun toString(): String {
        return "MapIconStore:$cache"
    }

    /**
     * The limit is in kilobytes: 400 row bytes × 100 rows counts as 40000 / 1024 = 39.
     */
    class IconSizeCache(size: Int) : LruCache<String, MapIcon>(size) {
        /**
         * A lookup miss returns null rather than creating an entry.
         */
        override fun create(key: String): MapIcon? = null

        // Size in kilobytes of the icon's bitmap
        override fun sizeOf(key: String, value: MapIcon): Int =
            value.bitmap.rowBytes * value.bitmap.height / 1024

        override fun entryRemoved(
            evicted: Boolean,
            key: String,
            oldValue: MapIcon,
            newValue: MapIcon?
        ) {
        }
    }
}
