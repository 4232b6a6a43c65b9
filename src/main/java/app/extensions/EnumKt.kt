/*
 * Uppercases the text and swaps hyphens for underscores to find an IconCode constant, so "a-b"
 * looks up A_B. It returns the fallback when nothing matches.
 */
package app.extensions

import app.icons.IconCode
import java.util.Locale

fun parseEnumOrFallback(value: String, fallback: IconCode): IconCode {
    return try {
        IconCode.valueOf(value.uppercase(Locale.ROOT).replace("-", "_"))
    } catch (_: IllegalArgumentException) {
        fallback
    }
}
