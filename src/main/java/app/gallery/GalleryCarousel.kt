/*
 * Holds a fixed list of gallery items with the shown index, launches the carousel activity for
 * them and relays slide, close and delete events to listeners. Construction registers the instance
 * in GalleryRegistry by namespace, and the launch intent carries only that namespace, so the
 * opened screen is tied to this object through it. release undoes the registration, clears the
 * listeners and drops the activity reference.
 */
package app.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import app.gallery.listeners.GalleryCarouselListener
import gallery.carousel.BaseSlideFragment
import gallery.carousel.GalleryItem
import gallery.carousel.LockedSlideFragment
import gallery.carousel.MediaType
import gallery.carousel.PhotoSlideFragment
import gallery.carousel.VideoSlideFragment
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base class for gallery carousel functionality.
 * Provides common functionality for managing gallery items, listeners, and activity transitions.
 */
abstract class GalleryCarousel(
  val namespace: String,
  private val items: List<GalleryItem>,
  private var currentIndex: Int
) {
    /**
     * Weak so the carousel does not keep a finished activity alive; getActivity yields null once
     * the activity is collected or cleared.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is being delivered
     * without breaking the iteration.
     */
    private val listeners = CopyOnWriteArrayList<GalleryCarouselListener>()

    init {
        // Register self on construction
        registerSelf()
    }

    fun addListener(listener: GalleryCarouselListener) {
        listeners += listener
    }

    fun removeListener(listener: GalleryCarouselListener) {
        listeners -= listener
    }
    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    fun getActivity(): Activity? = activityRef?.get()

    fun clearActivity() {
        activityRef?.clear()
    }

    fun getItemCount(): Int = items.size

    /**
     * Throws IndexOutOfBoundsException outside 0 until getItemCount(); with an empty list even
     * getCurrentItem fails.
     */
    fun getItemAt(index: Int): GalleryItem = items[index]

    fun getItemId(index: Int): String = getItemAt(index).fileId

    fun getCurrentIndex(): Int = currentIndex

    fun getCurrentItem(): GalleryItem = getItemAt(currentIndex)

    fun startWithTransition(parent: Activity, imageView: ImageView, transitionName: String) {
        setActivity(parent)
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(parent, imageView, transitionName)
        parent.startActivity(createIntent(parent), options.toBundle())
    }

    fun start(parent: Activity) {
        setActivity(parent)
        parent.startActivity(createIntent(parent))
    }

    fun finishParent(parent: Activity) {
        parent.finish()
    }

    fun notifyClose(lastIndex: Int, data: Intent?) {
        listeners.forEach { it.onGalleryCarouselClose(this, lastIndex, data) }
    }

    fun notifySlide(position: Int) {
        // Stored before listeners run, so a listener calling getCurrentItem sees the new slide.
        currentIndex = position
        listeners.forEach { it.onGalleryCarouselSlide(this, position) }
    }

    fun notifyDelete(index: Int) {
        listeners.forEach { it.onGalleryCarouselPressDelete(this, index) }
    }

    private fun createIntent(context: Context): Intent =
      Intent(context, nl.zallebex.android.app.components.gallery.carousel.GalleryCarouselActivity::class.java).apply {
            putExtra("namespace", namespace)
        }

    fun createItemView(index: Int): BaseSlideFragment {
        val item = getItemAt(index)
        val itemId = getItemId(index)
        return when {
            // The download check comes first: a video with canDownload false gets a locked slide,
            // not a video slide.
            !item.canDownload -> LockedSlideFragment.newInstance(item, itemId)
            item.mediaType == MediaType.VIDEO -> VideoSlideFragment.newInstance(item, itemId)
            else -> PhotoSlideFragment.newInstance(item, itemId)
        }
    }

    // Registry integration
    open fun registerSelf() {
        GalleryRegistry.register(this)
    }

    open fun release() {
        listeners.clear()
        clearActivity()
        // Removes the entry only while the namespace still maps to this instance, so a newer
        // carousel registered under the same namespace stays.
        GalleryRegistry.unregister(this)
    }
}
