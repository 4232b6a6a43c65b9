/*
 * Measures one label's icon glyph and text with separate paints and lays them out once, at
 * construction, into a LabelLayout whose size becomes width and height. render draws a filled
 * rounded box and a stroked outline, then the icon and the text, each centered in its own
 * rectangle. The caller's flags decide which corners are rounded. The layout is shared mutable
 * state: render can lengthen it to minHeight, that change stays for later calls, and width and
 * height keep the values measured at construction.
 */
package mapmarker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.util.Size
import app.extensions.drawCenteredText
import app.extensions.drawRoundRect
import app.extensions.dipToPixelsByDensity
import app.extensions.insetRect
import app.extensions.measureTextSize
import app.extensions.newBitmapFromSize
import app.extensions.rectFromSize
import app.extensions.scaleByDensity
import app.extensions.toRectF
import app.extensions.toSize
import app.iconfont.toIconText
import nl.zallebex.android.app.R
import theme.AppFont
import kotlin.math.max
import androidx.core.content.res.ResourcesCompat
import ui.typeface.FontCache

class LabelRenderer(private val context: Context, private val labelStyle: MarkerStyle.LabelStyle) {
    private val text = labelStyle.text
    private val icon = labelStyle.icon.toIconText()

    /**
     * Corner rounding that render applies only on the sides where the caller asks for it, as the
     * outer ends of a row.
     */
    private val gap = 3f.dipToPixelsByDensity(context)

    private val textPaint = Paint().apply {
        color = labelStyle.textColor
        textSize = 14f.dipToPixelsByDensity(context)
        textAlign = Paint.Align.LEFT
        isAntiAlias = true
        typeface = ResourcesCompat.getFont(context, R.font.label_text)
    }

    private val iconTextPaint = Paint().apply {
        color = labelStyle.textColor
        textSize = 12f.dipToPixelsByDensity(context)
        textAlign = Paint.Align.LEFT
        isAntiAlias = true
        typeface = FontCache.loadTypeface(context, AppFont.ZALLEBEX_ICON)
    }

    private val backgroundPaint = Paint().apply {
        color = labelStyle.backgroundColor
    }

    private val strokePaint = Paint().apply {
        style = Paint.Style.STROKE
        color = labelStyle.strokeColor
        strokeWidth = 1f.dipToPixelsByDensity(context)
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }

    /**
     * Property initializers run in declaration order, so this must stay below the paints that
     * measure reads, or it would see them uninitialized.
     */
    private val layout: LabelLayout = measure()
    /**
     * Captured once here, so they do not follow a later setBottom from render.
     */
    val width: Float = layout.containerWidth
    val height: Float = layout.containerHeight

    private fun measure(): LabelLayout {
        val iconSize = iconTextPaint.measureTextSize(icon)
        val textSize = textPaint.measureTextSize(text)

        // Spacing between icon and text is only added when both exist; an icon-only label gets 0.
        val gapIfBoth = if (icon != null && text != null) 6.scaleByDensity(context) else 0
        val padding = Point(
            6.scaleByDensity(context),
            6.scaleByDensity(context),
        )

        // Example with padding 6, icon 20x16 and text 40x18: height is 6+18+6=30 and width is
        // 6+20+6+40+6=78.
        val contentHeight = padding.y + max(iconSize.height, textSize.height) + padding.y
        val contentWidth = padding.x + iconSize.width + gapIfBoth + textSize.width + padding.x

        // Content narrower than it is tall is widened to a square with the content centered.
        val container = Size(max(contentWidth, contentHeight), contentHeight).toRectF()
        // Truncated to Int because the Size used for the icon and text rectangles takes whole
        // pixels.
        val containerHeight = container.height().toInt()

        // Wide content is laid out from the left padding. Narrow content is centered in the
        // square. For example, a 10-wide, 16-tall icon alone gives contentWidth 22 and
        // contentHeight 28, so the container is 28 wide and the offset is (28-10)/2=9.
        val offsetX = if (contentWidth > contentHeight) {
            0f
        } else {
            (container.width() - (iconSize.width + gapIfBoth + textSize.width)) * 0.5f
        }

        // The icon's left edge is at least the padding, even when the centering offset is smaller.
        // The rectangle spans the whole container height so the glyph centers vertically.
        val iconRect = rectFromSize(max(padding.x, offsetX.toInt()).toFloat(), -1f, Size(iconSize.width, containerHeight))
        // The text rectangle starts right after the icon and the gap, so both sit in one
        // horizontal run.
        val textRect = rectFromSize(iconRect.right + gapIfBoth, 0f, Size(textSize.width, containerHeight))

        return LabelLayout(container, iconRect, textRect)
    }

    fun render(drawPadding: Boolean, fillPadding: Boolean, minHeight: Float?): Bitmap {
        // The label only ever grows to minHeight and never shrinks; the new bottom is written into
        // the shared layout and stays for later renders.
        if (minHeight != null && minHeight > layout.containerHeight) {
            layout.setBottom(minHeight)
        }

        // Sized from the container after any stretching, so a taller row yields a taller bitmap.
        val bitmap = newBitmapFromSize(layout.container.toSize())
        val canvas = Canvas(bitmap)

        // The first label (drawPadding) rounds its left corners and the last (fillPadding) its
        // right ones. Labels in between keep square corners so neighbours join without gaps.
        val left = if (drawPadding) gap else 0f
        val top = if (drawPadding) gap else 0f
        val right = if (fillPadding) gap else 0f
        val bottom = if (fillPadding) gap else 0f

        val strokeWidth = strokePaint.strokeWidth

        canvas.drawRoundRect(
            rect = layout.container.insetRect(0f),
            topLeft = left,
            topRight = right,
            bottomLeft = top,
            bottomRight = bottom,
            paint = backgroundPaint,
        )
        // The outline is drawn one pixel inside the fill, with each rounding reduced by the stroke
        // width so the outline follows the inset shape.
        canvas.drawRoundRect(
            rect = layout.container.insetRect(1f),
            topLeft = left - strokeWidth,
            topRight = right - strokeWidth,
            bottomLeft = top - strokeWidth,
            bottomRight = bottom - strokeWidth,
            paint = strokePaint,
        )

        // The icon and the text are drawn only when present, each centered in the rectangle that
        // measure assigned to it.
        icon?.let {
            canvas.drawCenteredText(
                text = it,
                rect = layout.icon,
                paint = iconTextPaint,
            )
        }

        text?.let {
            canvas.drawCenteredText(
                text = it,
                rect = layout.text,
                paint = textPaint,
            )
        }

        return bitmap
    }
}
