/*
 * Builds, converts, offsets and merges RectF values; only insetRect changes its receiver, and the
 * rest return new rectangles.
 */
package app.extensions

import android.graphics.RectF
import android.util.Size
import android.util.SizeF

/**
 * Shrinks this rectangle in place on every side and returns the same object; a negative amount
 * grows it.
 */
fun RectF.insetRect(amount: Float): RectF {
    inset(amount, amount)
    return this
}

fun createRectF(
    left: Float,
    top: Float,
    right: Float,
    bottom: Float
): RectF {
    return RectF(left, top, right, bottom)
}

fun rectFromSize(
    xPosition: Float,
    yPosition: Float,
    size: Size
): RectF =
    RectF(
        xPosition,
        yPosition,
        xPosition + size.width,
        yPosition + size.height
    )

fun rectFromSizeF(
    xPosition: Float,
    yPosition: Float,
    size: SizeF,
): RectF =
    RectF(
        xPosition,
        yPosition,
        xPosition + size.width,
        yPosition + size.height
    )

/**
 * Starts from an empty rectangle, so the first non-empty input is copied and later ones widen it;
 * empty inputs are ignored, and with no arguments the result is all zeros.
 */
fun unionRects(vararg unions: RectF): RectF =
    RectF().also { rectF ->
        unions.forEach {
            rectF.union(it)
        }
    }

/**
 * Truncates toward zero, so a 10.7 by 3.2 rectangle gives 10 by 3.
 */
fun RectF.toSize(): Size =
    Size(width().toInt(), height().toInt())

/**
 * Copies first so the receiver stays where it is.
 */
fun RectF.offsetCopy(dx: Float, dy: Float): RectF =
    createRectF(left, top, right, bottom).also {
        it.offset(dx, dy)
    }
