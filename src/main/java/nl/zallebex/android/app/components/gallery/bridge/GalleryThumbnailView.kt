package nl.zallebex.android.app.components.gallery.bridge

import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.facebook.react.bridge.ReactContext
import res.IdRes
import res.LayoutRes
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
        inflate(context, LayoutRes.gallery_thumbnail_view, this)
        imageView = findViewById(IdRes.thumbnail)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    fun setSource(source: GalleryImageSource) {
        setImageUrl(source.url)
    }

    private fun loadImage(url: String) {
        Glide.with(context)
            .load(url)
            .placeholder(placeholderRes)
            .R0(J9.d_2.o())
            .into(imageView)
    }

    private fun setImageUrl(url: String) {
        // Loads only when online, attached and the url has changed. Otherwise the url is just
        // remembered.
        if (ConnectivityUtils.isOnline(context) && isAttachedToWindow && url != currentUrl) {
            loadImage(url)
        }
        // Stored even when nothing was loaded, so onAttachedToWindow can load it later.
        currentUrl = url
    }

    /**
     * Only affects loads started after this call.
     */
    fun setPlaceholder(res: Int) {
        this.placeholderRes = res
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Loads on every attach and skips the change check, because loads are skipped while
        // detached.
        currentUrl?.let { loadImage(it) }
    }
}
