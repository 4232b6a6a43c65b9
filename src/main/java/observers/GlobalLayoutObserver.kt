package observers

import android.view.View
import android.view.ViewTreeObserver

/** A view that keeps the global layout listeners it adds, so it can remove them all at once. */
interface GlobalLayoutObserver {
    var globalLayoutListeners: MutableSet<ViewTreeObserver.OnGlobalLayoutListener>

    fun addGlobalLayoutListener(block: () -> Unit) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener { block() }
        globalLayoutListeners.add(listener)
        (this as View).viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    fun removeLayoutListener() {
        globalLayoutListeners.forEach { (this as View).viewTreeObserver.removeOnGlobalLayoutListener(it) }
        globalLayoutListeners.clear()
    }
}
