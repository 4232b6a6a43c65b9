// Stand-in for the app's decoder of its hidden texts (not in the first commit): it decodes nothing; every caller passes an empty text, which stays empty.
package app.network

object TextDecoder {
    fun decodeText(text: String): String = text
}
