package nl.zallebex.android.app.components.layout

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Custom RecyclerView layout manager that centers items and reports, per item,
 * a progress value depending on its distance to the center.
 *
 * @param context Context used to create scrollers.
 */
abstract class CenterLayoutManager(
    private val context: Context
) : LinearLayoutManager(context) {

    private val scrollThreshold = 50f
    private var pendingPosition: Int = -1
    private var pendingScroll = false
    private var isScrolling = false
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE

    init {
        // Progress is measured on the horizontal axis, from the view's horizontal center.
        orientation = HORIZONTAL
        isSmoothScrollbarEnabled = false
    }

    /**
     * Subclasses should update the item's appearance based on its distance to the center.
     *
     * @param child Child view
     * @param index Adapter position of the child
     * @param progress 1 close to the center, falling off to 0 further away
     * @param scrollState Scroll state at time of calling this update
     */
    abstract fun updateChildAppearance(
        child: View,
        index: Int,
        progress: Float,
        scrollState: Int
    )

    /**
     * Should smoothly scroll the tapped item into the center
     *
     * @param position Position to center
     */
    abstract fun performCenteredScroll(position: Int)

    /**
     * Distance (in px) from the center within which items keep full progress;
     * over the next equal distance the progress falls off to 0.
     *
     * @return Distance in px
     */
    open fun getScrollDuration() = 100

    /**
     * Example with the default 100: offset 50 gives 1, offset 150 gives 0.5, offset 200 or more
     * gives 0.
     */
    private fun updateChildScales() {
        val center = width / 2f
        // Indices below childCount always return a child, so the non-null assertion holds.
        repeat(childCount) { i ->
            val child = getChildAt(i)!!
            val childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
            val maxOffset = getScrollDuration().toFloat()
            val centeredPosition = getPosition(child)
            val offsetFromCenter = abs(center - childCenter)
            val scale = 1 - max(
                0f,
                min(1f, (offsetFromCenter - maxOffset) / maxOffset)
            )

            updateChildAppearance(
                child,
                centeredPosition,
                scale,
                scrollState
            )
        }
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)

        // Recomputed after every scroll step so each item's look follows its movement.
        updateChildScales()

        return scrolled
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        super.smoothScrollToPosition(recyclerView, state, position)

        // The target view is centered instead of just scrolled into view.
        val scroller = CenterSmoothScroller(context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    /**
     * Runs a pending request at most once, because the flag is cleared after the scroll starts.
     */
    fun applyPendingScroll() {
        if (!pendingScroll) return
        performCenteredScroll(pendingPosition)
        pendingScroll = false
    }

    override fun onLayoutChildren(
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ) {
        super.onLayoutChildren(recycler, state)
        // Also run after layout, so items get their progress before any scroll happens.
        updateChildScales()
    }

    /**
     * Minimal smooth scroller that centers the target view.
     */
    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        /**
         * Returns the box center minus the view center and ignores snapPreference. Example: box
         * 0..1000 and view 700..900 give 500 - 800 = -300.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int) = (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)


        /**
         * 125 ms per inch. At 160 dpi that is about 0.78 ms per pixel. The default density is used
         * when metrics are null.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float = (MILLISECONDS_PER_INCH / (displayMetrics?.densityDpi ?: DisplayMetrics.DENSITY_DEFAULT))

        companion object {
            private const val MILLISECONDS_PER_INCH = 125f
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)

        scrollState = state
        isScrolling = state != RecyclerView.SCROLL_STATE_IDLE

        // A pending centered scroll starts only once the list is idle, so it never interrupts a
        // drag or fling.
        if (!isScrolling) {
            applyPendingScroll()
        }
    }
}
