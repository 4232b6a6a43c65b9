/*
 * Overlays a label strip on a base bitmap and draws both into one new bitmap sized to cover both.
 */
package render.bitmap

import app.extensions.rectFromSizeF
import app.extensions.toSizeF
import app.extensions.unionRects
import app.extensions.newBitmap
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import mapmarker.LabelStrip
import mapmarker.MarkerStyle
import marker.renderBaseBitmap

public fun composeStyledBitmap(
    context: Context,
    style: MarkerStyle
): Bitmap {
    val base = renderBaseBitmap(context, style.base)
    val label = LabelStrip(context, style.label).render()

    val baseRect: RectF = rectFromSizeF(0f, 0f, base.toSizeF())
    // The label starts at half the base width and 5 px down, so it can pass the base's right edge:
    // a 40-wide base with a 50-wide label puts the label at x 20 to 70.
    val labelRect: RectF = rectFromSizeF(base.width / 2f, 5f, label.toSizeF())
    val compositeRect = unionRects(baseRect, labelRect)

    // roundOut moves fractional edges outward so neither image is clipped.
    val roundedRect = Rect().also { compositeRect.roundOut(it) }
    val composedBitmap = newBitmap(roundedRect.width(), roundedRect.height())

    val canvas = Canvas(composedBitmap)

    canvas.drawBitmap(base, baseRect.left, baseRect.top, Paint())
    canvas.drawBitmap(label, labelRect.left, labelRect.top, Paint())

    return composedBitmap
}
