package app.savedstate

import B1.b_2
import F3.a_2
import F3.g_2
import android.view.View

/**
 * Walk up the view tree to find an owner tagged by [setViewTreeOwner].
 */
fun View.findViewTreeOwner(): g_2? {
    var current: View? = this
    while (current != null) {
        // The nearest tagged ancestor wins; a tag of another type is skipped like a missing one.
        val owner = current.getTag(a_2.a) as? g_2
        if (owner != null) return owner
        val parent = b_2.a(current)
        // The walk stops when the parent is null or is not a View.
        current = parent as? View
    }
    return null
}

/**
 * Set the owner used by [View.findViewTreeOwner].
 */
fun View.setViewTreeOwner(owner: g_2?) {
    setTag(a_2.a, owner)
}
