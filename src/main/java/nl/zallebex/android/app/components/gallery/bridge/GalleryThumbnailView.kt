/*
 * Shows a center-cropped thumbnail loaded by Glide with a cross-fade and an optional placeholder.
 * The URL is remembered, and it loads at once only when the device is online, the view is attached
 * and the URL has changed; otherwise onAttachedToWindow loads the remembered URL later.
 */
package nl.zallebex.android.app.components.gallery.bridge

import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.facebook.react.bridge.ReactContext
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import nl.zallebex.android.app.R
import util.ConnectivityUtils

/**
 * Thumbnail to be presented in album overview
 */
class GalleryThumbnailView(
    context: ReactContext
) : LinearLayout(
    context
) {

    val imageView: ImageView
    private var currentUrl: String? = null
    private var placeholderRes: Int = 0

    init {
        inflate(context, R.layout.gallery_thumbnail_view, this)
        imageView = requireViewById(R.id.thumbnail)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    fun setSource(source: GalleryImageSource) {
        setImageUrl(source.url)
    }

    private fun loadImage(url: String) {
        Glide.with(context)
            .load(url)
            .placeholder(placeholderRes)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    private fun setImageUrl(url: String) {
        // Setting the same URL again while attached does not reload it; a URL set before attach is
        // loaded on attach even when offline.
        if (ConnectivityUtils.isOnline(context) && isAttachedToWindow && url != currentUrl) {
            loadImage(url)
        }
        currentUrl = url
    }

    /**
     * Affects only loads started after this call.
     */
    fun setPlaceholder(res: Int) {
        this.placeholderRes = res
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        currentUrl?.let { loadImage(it) }
    }
}
