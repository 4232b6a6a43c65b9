/*
 * Converts an integer Rect's width and height into a Size.
 */
package app.extensions

import android.graphics.Rect
import android.util.Size

fun Rect.toSize(): Size =
    Size(width(), height())
