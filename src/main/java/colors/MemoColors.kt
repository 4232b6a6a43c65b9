package colors

/** The tints of the memo banners over the map. */
object MemoColors {
    object Default {
        val Emergency: Int = 0xFFB71234.toInt()

        fun defaultTint(): Int = 0xFF4D3928.toInt()

        fun drataLio(): Int = 0xFF207EA3.toInt()
    }
}
