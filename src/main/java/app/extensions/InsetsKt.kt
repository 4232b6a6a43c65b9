package app.extensions

import android.view.View
import androidx.core.view.updatePadding

/** Pads the view's top by the given inset (e.g. the status bar height), replacing its top padding. */
fun View.applyTopInset(top: Int) = updatePadding(top = top)
