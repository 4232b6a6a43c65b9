/*
 * Keeps reusable map icons in an LRU cache keyed by each icon's reusable identifier, evicting
 * least recently used icons once their total bitmap size in kilobytes exceeds the size passed in.
 */
package app.map2

import android.util.LruCache

class MapIconStore(size: Int) {
    private val cache = IconSizeCache(size)

    fun getIcon(reusableIdentifier: String): ReusableIcon? = cache.get(reusableIdentifier)

    fun putIcon(mapIcon: ReusableIcon) {
        cache.put(mapIcon.getReusableIdentifier(), mapIcon)
    }

    fun toHashMap(): HashMap<String, Any> =
        cache.snapshot()
            .mapValues { it.value.getBitmap() }
            .toMap(hashMapOf())

    override fun toString(): String {
        return "MapIconStore:$cache"
    }

    /**
     * Example: a 64x64 bitmap with 256 bytes per row weighs 16384/1024 = 16; integer division
     * counts bitmaps under 1024 bytes as zero.
     */
    class IconSizeCache(size: Int) : LruCache<String, ReusableIcon>(size) {
        override fun create(key: String): ReusableIcon? = null

        // Size in kilobytes of the icon's bitmap
        override fun sizeOf(key: String, value: ReusableIcon): Int =
            value.getBitmap().rowBytes * value.getBitmap().height / 1024

        override fun entryRemoved(
            evicted: Boolean,
            key: String,
            oldValue: ReusableIcon,
            newValue: ReusableIcon?
        ) {
        }
    }
}
