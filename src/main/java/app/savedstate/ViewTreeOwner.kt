package app.savedstate

import androidx.core.viewtree.getParentOrViewTreeDisjointParent
import androidx.savedstate.R
import androidx.savedstate.SavedStateRegistryOwner
import android.view.View

/**
 * Walk up the view tree to find an owner tagged by [setViewTreeOwner].
 */
fun View.findViewTreeOwner(): SavedStateRegistryOwner? {
    var current: View? = this
    while (current != null) {
        // The nearest tagged ancestor wins; a tag of another type is skipped like a missing one.
        val owner = current.getTag(R.id.view_tree_saved_state_registry_owner) as? SavedStateRegistryOwner
        if (owner != null) return owner
        val parent = current.getParentOrViewTreeDisjointParent()
        // The walk stops when the parent is null or is not a View.
        current = parent as? View
    }
    return null
}

/**
 * Set the owner used by [View.findViewTreeOwner].
 */
fun View.setViewTreeOwner(owner: SavedStateRegistryOwner?) {
    setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
