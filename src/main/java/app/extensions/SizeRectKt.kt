/*
 * Converts a Size into a rectangle anchored at the origin, with integer or float edges.
 */
package app.extensions

import android.graphics.Rect
import android.graphics.RectF
import android.util.Size

fun createSize(width: Int, height: Int): Size =
    Size(width, height)

fun Size.toRect(): Rect =
    Rect(0, 0, width, height)

fun Size.toRectF(): RectF =
    RectF(toRect())
