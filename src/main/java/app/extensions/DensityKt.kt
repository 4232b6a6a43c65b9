/*
 * Scales an integer by screen density, truncating toward zero: 3 at density 2.625 gives 7.
 */
package app.extensions

import android.content.Context

fun Int.scaleByDensity(context: Context): Int {
    return (this * context.resources.displayMetrics.density).toInt()
}
