package app.util

import java.util.Locale

object LocaleTags {
    /** The region of a locale, e.g. "NL" for nl-NL. */
    fun of(locale: Locale): String = locale.country
}
