package ui.focus

import B0.g_2

/**
 * The receiver is handed to the owner's focusOwner, which performs the clearing.
 */
internal fun g_2.clearFocus() {
    O0.i_2.i(this).focusOwner.d(this)
}
