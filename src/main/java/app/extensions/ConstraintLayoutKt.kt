/*
 * Sets the view's layout height in pixels, reassigns the params and requests a new layout pass.
 */
package app.extensions

import androidx.constraintlayout.widget.ConstraintLayout

fun ConstraintLayout.setLayoutHeight(height: Int) {
    layoutParams = layoutParams.also { it.height = height }
    requestLayout()
}
