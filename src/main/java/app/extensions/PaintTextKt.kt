/*
 * Measures text with a Paint and finds the drawing point that centres it inside a rectangle.
 */
package app.extensions

import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size

fun Paint.measureTextBounds(text: String): Rect =
    Rect().also {
        getTextBounds(text, 0, text.length, it)
    }


fun Paint.centerTextPoint(text: String, rect: RectF): PointF {
    val textWidth = this.measureText(text)
    val x = rect.centerX() - textWidth / 2
    val fontMetrics = this.fontMetrics
    // Ascent is negative and descent positive, so subtracting half their sum moves the baseline
    // down; an ascent of -20 and a descent of 6 give centerY + 7.
    val y = rect.centerY() - (fontMetrics.ascent + fontMetrics.descent) / 2
    return PointF(x, y)
}

/**
 * Null text measures as 0 by 0.
 */
fun Paint.measureTextSize(text: String?): Size =
    text?.let { measureTextBounds(it).toSize() } ?: createSize(0, 0)
