package app.gallery

import java.util.concurrent.ConcurrentHashMap

/**
 * Registry for managing GalleryCarousel instances by namespace.
 * Provides registration, lookup, and cleanup.
 */
object GalleryRegistry {
    private val galleries = ConcurrentHashMap<String, GalleryCarousel>()

    /**
     * One instance per namespace; registering the same namespace again replaces the earlier entry.
     */
    fun register(gallery: GalleryCarousel) {
        galleries[gallery.namespace] = gallery
    }

    fun unregister(gallery: GalleryCarousel) {
        galleries.remove(gallery.namespace, gallery)
    }

    fun find(namespace: String): GalleryCarousel? = galleries[namespace]
}
