/*
 * Holds an image URL and can look it up as a drawable resource name.
 */
package nl.zallebex.android.app.components.gallery.bridge

import android.content.Context

data class GalleryImageSource(
    val url: String
) {
    fun getDrawableId(context: Context): Int {
        return context.resources.getIdentifier(url, "drawable", context.packageName)
    }
}
