/*
 * Keeps bottom-sheet listeners in insertion order without duplicates and forwards each slide or
 * state change to all of them.
 */
package sheet

import android.view.View
import bottomsheet.BottomSheetCallback

/** The callbacks a bottom sheet tells of its moves. */
class SheetCallbacks {
    private val listeners = LinkedHashSet<BottomSheetCallback>()

    fun add(listener: BottomSheetCallback) {
        listeners += listener
    }

    fun remove(listener: BottomSheetCallback) {
        listeners -= listener
    }

    /**
     * Iterates over a copy, so a listener may add or remove listeners during dispatch without a
     * ConcurrentModificationException.
     */
    fun onSlide(bottomSheet: View, offsetY: Float, progress: Float) =
        listeners.toList().forEach { it.onSlide(bottomSheet, offsetY, progress) }

    fun onStateChanged(bottomSheet: View, newState: Int, offsetY: Float, progress: Float) =
        listeners.toList().forEach { it.onBottomSheetStateChanged(bottomSheet, newState, offsetY, progress) }
}
