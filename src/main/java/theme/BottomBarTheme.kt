package theme

import android.graphics.Color

/** The colours of the main tab bar: its background, the items, and the checked item's indicator. */
interface BottomBarTheme {
    fun backgroundColor(): Int
    fun uncheckedColor(): Int
    fun checkedColor(): Int
    fun indicatorColor(): Int
}

/** White bar, grey items, the checked one in the brand red on a pale red indicator. */
class DefaultBottomBarTheme : BottomBarTheme {
    override fun backgroundColor() = Color.WHITE
    override fun uncheckedColor() = 0xFF6B6B6B.toInt()
    override fun checkedColor() = 0xFFB71234.toInt()
    override fun indicatorColor() = 0xFFF6D5DB.toInt()
}

/** The resorts tab's dark bar: light grey items, the checked one white on a blue indicator. */
class ResortsBottomBarTheme : BottomBarTheme {
    override fun backgroundColor() = 0xFF1C2B39.toInt()
    override fun uncheckedColor() = 0xFFB8C2CC.toInt()
    override fun checkedColor() = Color.WHITE
    override fun indicatorColor() = 0xFF207EA3.toInt()
}
