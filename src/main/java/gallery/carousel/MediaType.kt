package gallery.carousel

/** What a gallery item holds: a photo or a video. */
enum class MediaType {
    PHOTO,
    VIDEO,
}
