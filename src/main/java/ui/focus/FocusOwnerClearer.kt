/*
 * Has this focus-properties node's owner schedule it for invalidation through focusOwner, with
 * Kotlin's visibility errors suppressed so that those members can be reached.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui.focus

import androidx.compose.ui.focus.FocusPropertiesModifierNode
import androidx.compose.ui.node.requireOwner

internal fun FocusPropertiesModifierNode.clearFocus() {
    requireOwner().focusOwner.scheduleInvalidation(this)
}
