/*
 * Turns a map of untyped values into a gallery item. It reads five required keys, casts each to
 * its expected type and maps the media type string to an enum.
 */
package app.media

import app.extensions.getOrThrow
import gallery.carousel.GalleryItem
import gallery.carousel.MediaType

object MediaItemFactory {

    fun create(map: Map<String, Any>): GalleryItem {
        // The as casts throw ClassCastException when a value has a different type. For example, a
        // canDownload stored as the string "true" fails.
        val fileId: String = map.getOrThrow("fileId") as String
        val thumbnailUrl: String = map.getOrThrow("thumbnailUrl") as String
        val mediaUrl: String = map.getOrThrow("mediaUrl") as String
        val canDownload: Boolean = map.getOrThrow("canDownload") as Boolean
        val mediaType: String = map.getOrThrow("mediaType") as String

        // Matching is exact and case-sensitive. "video" gives VIDEO, while "Video", "audio" or any
        // other string falls back to PHOTO.
        val type = when(mediaType) {
            "video" -> MediaType.VIDEO
            "photo" -> MediaType.PHOTO
            else -> MediaType.PHOTO
        }

        return GalleryItem(
            fileId = fileId,
            thumbnailUrl = thumbnailUrl,
            mediaUrl = mediaUrl,
            mediaType = type,
            canDownload = canDownload
        )
    }

}
