/*
 * Has the owner's focusOwner schedule this FocusTargetNode for invalidation; the node must have an
 * owner.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui.focus

import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.node.requireOwner

internal fun FocusTargetNode.releaseFocus() {
    requireOwner().focusOwner.scheduleInvalidation(this)
}
