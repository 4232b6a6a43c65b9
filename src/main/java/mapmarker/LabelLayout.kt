/*
 * Holds a label's outer container, icon and text rectangles, and moves all three bottom edges
 * together when the label is stretched.
 */
package mapmarker

import android.graphics.RectF

class LabelLayout(
    val container: RectF,
    val icon: RectF,
    val text: RectF,
) {
    val containerWidth: Float get() = container.width()
    val containerHeight: Float get() = container.height()

    fun setBottom(bottom: Float) {
        if (bottom == containerHeight) return
        container.bottom = bottom
        icon.bottom = bottom
        text.bottom = bottom
    }
}
