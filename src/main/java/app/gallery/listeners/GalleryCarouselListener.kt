package app.gallery.listeners

import android.content.Intent
import app.gallery.GalleryCarousel

/** Told of what happens in a presented carousel: a slide, a delete press and its close. */
interface GalleryCarouselListener {
    fun onGalleryCarouselSlide(gallery: GalleryCarousel, index: Int)

    fun onGalleryCarouselPressDelete(gallery: GalleryCarousel, index: Int)

    fun onGalleryCarouselClose(gallery: GalleryCarousel, resultCode: Int, data: Intent?)
}
