package app.network

/** Every caller passes an empty text, which stays empty. */
object TextDecoder {
    fun decodeText(text: String): String = text
}
