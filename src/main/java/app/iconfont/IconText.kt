package app.iconfont

import app.icons.IconCode

/** The icon font's glyph for this icon, as text; null for no icon. */
fun IconCode?.toIconText(): String? = this?.value?.toChar()?.toString()
