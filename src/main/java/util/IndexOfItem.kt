package util

import gallery.carousel.GalleryItem

/** Position of the item with [itemId] in [items]; the first item when none has it. */
fun indexOfItem(itemId: String, items: List<GalleryItem>): Int =
    items.indexOfFirst { it.fileId == itemId }.coerceAtLeast(0)
