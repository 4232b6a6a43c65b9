/*
 * Exposes a React Native module that opens and closes a gallery carousel and reports carousel
 * events back to JavaScript. Each present or dismiss call turns the JavaScript item list into
 * gallery items, builds a GalleryCarousel on the UI queue thread and acts on it. While a carousel
 * is shown, this module is its listener, so slides, delete presses and the close are sent as
 * events whose names are also exported as constants. The listener is removed when the carousel
 * closes.
 */
package nl.zallebex.android.app.components.gallery.bridge

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import app.gallery.GalleryCarousel as BaseGalleryCarousel
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.gallery.listeners.GalleryCarouselListener
import app.media.MediaItemFactory as GalleryItemFactory
import events.emit
import util.MediaCache

/**
 * [GalleryBridge] exposes react native modules hooked into [GalleryCarousel]
 */
internal class GalleryBridge(
    private val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext), GalleryCarouselListener {

    override fun getName(): String {
        return "GalleryBridge"
    }

    /**
     * Empty because the native side keeps no listener count; React Native's event emitter calls
     * addListener and removeListeners on the module.
     */
    @ReactMethod
    fun removeListeners(count: Int?) {
    }

    @ReactMethod
    fun addListener(event: String) {
    }

    /**
     * Present the gallery carousel from the RN context
     * @param promise resolved once the carousel presentation is started
     */
    @ReactMethod
    fun presentGalleryCarousel(
        namespace: String,
        itemId: String,
        items: ReadableArray,
        promise: Promise
    ) {
        // Each array element must be a map; any other element fails the cast, and the call throws
        // before it reaches the UI thread.
        val galleryItems = items.toArrayList().map { GalleryItemFactory.create(it as Map<String, Any>) }
        reactApplicationContext.runOnUiQueueThread {
            GalleryCarousel(
                namespace,
                itemId,
                galleryItems
            ).apply {
                addListener(this@GalleryBridge)
                present(reactContext)
                // Resolves right after present returns, so true is reported even when present
                // found no activity and only logged.
                promise.resolve(true)
            }
        }
    }

    /**
     * Dismiss the carousel gallery from the RN context
     * @param promise invoked after dismiss
     */
    @ReactMethod
    fun dismissGalleryCarousel(
        namespace: String,
        itemId: String,
        items: ReadableArray,
        promise: Promise
    ) {
        val galleryItems = items.toArrayList().map { GalleryItemFactory.create(it as Map<String, Any>) }
        reactApplicationContext.runOnUiQueueThread {
            // A fresh carousel is built from the same arguments because no earlier instance is
            // kept; dismiss finds the parent activity through the current item's thumbnail, and
            // release unregisters the lifecycle callbacks.
            GalleryCarousel(
                namespace,
                itemId,
                galleryItems
            ).apply { dismiss(); release() }
            promise.resolve(true)
        }
    }

    internal fun sendEvent(eventName: String, params: Bundle) {
        emit(
            reactApplicationContext,
            eventName,
            Arguments.fromBundle(params)
        )
    }

    override fun onGalleryCarouselSlide(gallery: BaseGalleryCarousel, index: Int) {
        sendEvent(
            "gallery.carousel.slide-to-item",
            bundleOf(
                "namespace" to gallery.namespace,
                "fileId" to gallery.getItemAt(index).fileId
            )
        )
    }

    override fun onGalleryCarouselPressDelete(gallery: BaseGalleryCarousel, index: Int) {
        // Runs in a coroutine on the default dispatcher rather than the caller's thread; the event
        // then carries the URI of the cached media.
        GlobalScope.launch {
            val item = gallery.getItemAt(index)
            val uri = MediaCache.save(reactApplicationContext, item.mediaUrl)
            sendEvent(
                "gallery.delete-item",
                bundleOf(
                    "namespace" to gallery.namespace,
                    "fileId" to item.fileId,
                    "uri" to uri
                )
            )
        }
    }

    override fun onGalleryCarouselClose(gallery: BaseGalleryCarousel, resultCode: Int, data: Intent?) {
        // Stops further callbacks from this carousel before reporting the close with its result
        // code.
        gallery.removeListener(this)
        sendEvent(
            "gallery.carousel.close",
            bundleOf(
                "namespace" to gallery.namespace,
                "resultCode" to resultCode
            )
        )
    }

    override fun getConstants(): MutableMap<String, Any> {
        return mutableMapOf(
            "GALLERY_CAROUSEL_DELETE_ITEM" to "gallery.delete-item",
            "GALLERY_CAROUSEL_SLIDE_TO_ITEM" to "gallery.carousel.slide-to-item",
            "GALLERY_CAROUSEL_CLOSE" to "gallery.carousel.close"
        )
    }
}
