/*
 * Inflates the memo layout into a FrameLayout and draws a Memo into it, recolouring the text,
 * replacing it and setting or clearing the click listener.
 */
package app.memo

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import actions.ClickAction
import databinding.MemoBinding

internal class MemoView(context: Context, memo: Memo) : FrameLayout(context) {

    private val binding = MemoBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Each assignment redraws, and a memo without a callback clears any earlier listener.
     */
    var memo: Memo = memo
        set(value) {
            field = value
            with(binding.memoText) {
                setBackgroundColor(value.tint)
                text = value.message
                value.callback?.also { callback ->
                    // The click listener belongs to the whole memo view, not only to its text
                    this@MemoView.setOnClickListener { invokeCallback(callback) }
                } ?: this@MemoView.setOnClickListener(null)
            }
        }

    init {
        // Initialisers skip the setter, so this reassignment draws the first memo.
        this.memo = memo
    }

    private fun invokeCallback(callback: ClickAction) {
        callback()
    }

}
