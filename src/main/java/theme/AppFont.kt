package theme

import ui.typeface.FontCache

/** The app's fonts that are read from assets. */
enum class AppFont(private val path: String) : FontCache.FontAsset {
    ZALLEBEX_ICON("fonts/zallebex_icon.ttf");

    override fun getPath(): String = path
}
