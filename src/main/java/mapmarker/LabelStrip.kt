/*
 * Lays labels side by side in one bitmap. Labels with neither text nor icon are dropped, all
 * labels are rendered at the tallest label's height, and they are placed left to right. An empty
 * row yields a 1x1 bitmap.
 */
package mapmarker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import app.extensions.newBitmap
import kotlin.math.max

class LabelStrip(context: Context, labels: List<MarkerStyle.LabelStyle>?) {
    private val items = (labels ?: emptyList())
        .filter { it.text != null || it.icon != null }
        .map { LabelRenderer(context, it) }

    fun render(): Bitmap {
        if (items.isEmpty()) return newBitmap(1, 1)

        val height = items.first().height
            .let { height -> items.drop(1).fold(height) { acc, item -> max(acc, item.height) } }
        val width = items.map { it.width }.sum().toInt()

        val bitmap = newBitmap(width, height.toInt())
        val canvas = Canvas(bitmap)

        // Only the first item gets rounded left corners, and only the last gets rounded right
        // ones.
        items.foldIndexed(0f) { i, left, item ->
            canvas.drawBitmap(item.render(i == 0, i == items.lastIndex, height), left, 0f, null)
            left + item.width
        }

        return bitmap
    }
}
