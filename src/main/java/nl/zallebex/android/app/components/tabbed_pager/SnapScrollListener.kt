package nl.zallebex.android.app.components.tabbed_pager

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.extensions.getSnapPosition
import tabs.OnSnapPositionChangeListener

/**
 * Bridges a [SnapHelper] to its parent [RecyclerView] through a [RecyclerView.OnScrollListener] to
 * allow it to synchronize with a [ViewPager2].
 */
class SnapScrollListener(
	private val snapHelper: SnapHelper,
	private val onSnapScrollChangeListener: OnSnapPositionChangeListener,
	private val behaviour: NotifyBehaviour
) : RecyclerView.OnScrollListener() {
	/**
	 * Starts at -1, so the first snap position found is reported unless it is -1 as well.
	 */
	private var lastPosition = -1

	private fun dispatchSnapPosition(view: RecyclerView) {
		snapHelper.getSnapPosition(view).let { position ->
			if (lastPosition != position) {
				onSnapScrollChangeListener.onSnapPositionChanged(position)
				lastPosition = position
			}
		}
	}

	override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
		super.onScrollStateChanged(recyclerView, newState)
		// NOTIFY_ON_IDLE reports once the scroll has settled, not during a drag or fling.
		if (behaviour == NotifyBehaviour.NOTIFY_ON_IDLE) {
			when (newState) {
				RecyclerView.SCROLL_STATE_IDLE -> {
					dispatchSnapPosition(recyclerView)
				}
			}
		}
	}

	override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
		super.onScrolled(recyclerView, dx, dy)
		// NOTIFY_ON_SCROLL checks on every scroll callback; the change check above limits the
		// notifications.
		if (behaviour == NotifyBehaviour.NOTIFY_ON_SCROLL) {
			dispatchSnapPosition(recyclerView)
		}
	}

	enum class NotifyBehaviour {
        /** The active [OnSnapPositionChangeListener] will be notified when the user scrolls. */
		NOTIFY_ON_SCROLL,

        /** The active [OnSnapPositionChangeListener] will be notified when the user releases the [RecyclerView]. */
		NOTIFY_ON_IDLE
	}
}
