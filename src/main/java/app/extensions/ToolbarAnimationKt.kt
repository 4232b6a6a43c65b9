/*
 * Slides the toolbar up 100 px while fading it out, or back to zero while fading it in, over 250
 * ms or instantly; the animator starts on its own without a start call.
 */
package app.extensions

import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.Toolbar

fun Toolbar.hideToolbar(animation: Boolean) {
    animate().translationY(-100f)
        .alpha(0.0f)
        .setDuration((if(animation) 250 else 0).toLong())
        .setInterpolator(AccelerateInterpolator())
}

fun Toolbar.showToolbar(animation: Boolean) {
    animate().translationY(0f)
        .alpha(1.0f)
        .setDuration((if(animation) 250 else 0).toLong())
        .setInterpolator(DecelerateInterpolator())
}
