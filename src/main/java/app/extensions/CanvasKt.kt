/*
 * Draws a rectangle whose four corners each get their own radius. Also draws text at the point
 * that paint.centerTextPoint computes for the text inside the given rectangle.
 */
package app.extensions

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

// Radii are laid out in Path order: top-left, top-right, bottom-right, bottom-left.
fun Canvas.drawRoundRect(
    rect: RectF,
    topLeft: Float,
    topRight: Float,
    bottomLeft: Float,
    bottomRight: Float,
    paint: Paint,
) {
    // Each radius is repeated as its x and y value, so the corners are circular. Note that the
    // array puts bottomRight before bottomLeft.
    val radii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
    val path = Path().apply { addRoundRect(rect, radii, Path.Direction.CW) }
    drawPath(path, paint)
}

fun Canvas.drawCenteredText(
    text: String,
    rect: RectF,
    paint: Paint,
) {
    val point = paint.centerTextPoint(text, rect)
    drawText(text, point.x, point.y, paint)
}
