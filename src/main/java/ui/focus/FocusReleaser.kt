package ui.focus

import androidx.compose.ui.focus.f_2

/**
 * The receiver is handed to the owner's focusOwner, which performs the release.
 */
internal fun f_2.releaseFocus() {
    O0.i_2.i(this).focusOwner.g(this)
}
