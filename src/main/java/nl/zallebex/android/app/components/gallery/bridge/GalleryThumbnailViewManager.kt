/*
 * Registers GalleryThumbnailView with React Native and maps its props. The itemId prop becomes
 * both the image's transition name and the registry key, and GalleryCarousel looks that key up by
 * file ID to find the thumbnail for a shared transition.
 */
package nl.zallebex.android.app.components.gallery.bridge

import android.view.View
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

/**
 * [nl.zallebex.android.app.components.gallery.bridge.GalleryThumbnailView] manager exposed to RN
 */
internal class GalleryThumbnailViewManager : SimpleViewManager<View>() {

    override fun getName(): String {
        return "GalleryThumbnailView"
    }

    override fun createViewInstance(reactContext: ThemedReactContext): View {
        return GalleryThumbnailView(reactContext)
    }

    @ReactProp(name = "itemId")
    fun setItemId(view: GalleryThumbnailView, itemId: String) {
        view.imageView.transitionName = itemId
        GalleryThumbnailRegistry.instance.putView(itemId, view)
    }

    @ReactProp(name = "source")
    fun setImageUrl(view: GalleryThumbnailView, source: ReadableMap) {
        // A source map without a uri string makes the non-null assertion throw.
        val uri: String = source.getString("uri")!!
        view.let {
            it.setSource(GalleryImageSource(uri))
        }
    }

    @ReactProp(name = "placeholder")
    fun setPlaceholderUrl(view: GalleryThumbnailView, source: ReadableMap) {
        val uri: String = source.getString("uri")!!
        view.let {
            // The placeholder's uri is resolved as a drawable resource name in the app, not loaded
            // as a URL.
            it.setPlaceholder(GalleryImageSource(uri).getDrawableId(view.context))
        }
    }
}
