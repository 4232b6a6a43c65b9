/*
 * Converts dip values to pixels, either through TypedValue or by multiplying by density directly,
 * and maps NaN to zero.
 */
package app.extensions

import android.content.Context
import android.util.TypedValue

fun Float.dipToPixels(context: Context): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        context.resources.displayMetrics,
    )
}

fun Float.dipToPixelsByDensity(context: Context): Float {
    return this * context.resources.displayMetrics.density
}

fun Float.nanToZero(): Float {
    return if (isNaN()) 0F else this
}
