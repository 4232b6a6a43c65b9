package theme

/** The app's brand colours: red, brown and blue. */
object AppColors {
    fun palette(): IntArray = intArrayOf(0xFFB71234.toInt(), 0xFF4D3928.toInt(), 0xFF207EA3.toInt())
}
