package bottomsheet

import android.view.View

/** Told how a bottom sheet moves: while it slides, and when it settles in a new state. */
interface BottomSheetCallback {
    /**
     * @param offsetY the sheet's top in pixels
     * @param progress 0 at the peek height, 1 expanded, -1 hidden
     */
    fun onSlide(bottomSheet: View, offsetY: Float, progress: Float)

    fun onBottomSheetStateChanged(bottomSheet: View, newState: Int, lastKnownOffsetY: Float, lastKnownProgress: Float)
}
