package nl.zallebex.android.app.components.memolist

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import app.memo.Memo
import app.memo.MemoView

/** Displays a list of [MemoView]'s. */
open class MemoListView : LinearLayout {
	/**
	 * Keyed by memo id. mutableMapOf keeps insertion order, so the first value is the oldest memo
	 * still in the list.
	 */
	private val memos = mutableMapOf<String, MemoView>()

	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
		context,
		attrs,
		defStyleAttr
	)

	/**
	 * Updates the background color of the MemoListView. If the list of memos is empty, the
	 * background is transparent; otherwise, it's set to the tint color of the first memo.
	 */
	private fun updateBackground() {
		if (memos.isEmpty()) {
			// When we remove the last Memo, set the background to transparent.
			setBackgroundColor(Color.TRANSPARENT)
		} else {
			// When we create the first Memo, set the background to that color.
			setBackgroundColor(memos.values.first().memo.tint)
		}
	}

	/**
	 * Adds a [Memo] to the MemoListView. If the memo already exists in the list, it updates the
	 * existing MemoView with the new data. If it's a new memo, it creates a new MemoView and adds it
	 * to the list.
	 *
	 * @param memo The [Memo] object to be added or updated.
	 */
	fun putMemo(memo: Memo) {
		if (memos.containsKey(memo.id)) {
			// An existing MemoView is reused and keeps its position in the layout; only its memo
			// is replaced.
			memos[memo.id]?.memo = memo
		} else {
			MemoView(context, memo).also { memoView ->
				memos[memo.id] = memoView
				// Index 0 puts the newest memo at the top, while the background follows the oldest
				// one.
				addView(memoView, 0)
			}
		}

		// Also runs on updates, so a new tint on the oldest memo reaches the background.
		updateBackground()
	}

	/** Get the ids of all Memo's added to the list. */
	fun getIds(): Set<String> {
		return memos.keys
	}

	/** Remove a single Memo from the list. */
	fun removeMemo(id: String) {
		// An unknown id removes nothing and leaves the background unchanged.
		memos.remove(id)?.let {
			it.setOnClickListener(null)
			removeView(it)

			updateBackground()
		}
	}
}
