package image

/**
 * An image by its URL; JSON carries it as a bare URL string (ImageSourceTypeAdapter).
 */
data class Image(val url: String)
