/*
 * Keeps one process-wide map from item ID to thumbnail view, holding each view weakly so that
 * registering it does not keep it alive.
 */
package nl.zallebex.android.app.components.gallery.bridge

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Registry for thumbnails in the gallery
 */
internal class GalleryThumbnailRegistry {

    private val views = ConcurrentHashMap<String, WeakReference<GalleryThumbnailView>>()

    fun getView(itemId: String): GalleryThumbnailView? {
        // Null for an unknown ID or for a view that has already been garbage-collected.
        return views[itemId]?.get()
    }

    fun putView(itemId: String, view: GalleryThumbnailView) {
        views[itemId] = WeakReference(view)
    }

    companion object {

        @Volatile
        private var INSTANCE: GalleryThumbnailRegistry? = null

        val instance: GalleryThumbnailRegistry
            get() = INSTANCE ?: synchronized(this) {
                // The second check inside the lock keeps two racing threads from creating separate
                // instances.
                INSTANCE ?: GalleryThumbnailRegistry().also {
                    INSTANCE = it
                }
            }
    }
}
