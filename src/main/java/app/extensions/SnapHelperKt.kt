/*
 * Reads and sets which RecyclerView item a SnapHelper treats as snapped. getSnapPosition maps the
 * helper's snap view back to an adapter position and returns NO_POSITION when there is no layout
 * manager or snap view. snapToPosition either hands off to the RecyclerView's own smooth scroll
 * or, once the item view is laid out, scrolls by the helper's remaining snap distance.
 */
package app.extensions

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val view = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(view)
}

fun SnapHelper.snapToPosition(
    recyclerView: RecyclerView,
    position: Int,
    smooth: Boolean
) {
    if (smooth) {
        recyclerView.smoothScrollToPosition(position)
        return
    }

    val layoutManager = recyclerView.layoutManager
    // A null layout manager also leads to the fallback branch below.
    val targetView = layoutManager?.findViewByPosition(position)
    val targetViewAvailable = targetView != null

    when (targetViewAvailable) {
        true -> {
            // A found target view implies a non-null layout manager
            val snapDistance = calculateDistanceToFinalSnap(layoutManager!!, targetView!!)

            snapDistance?.let {
                // Skips the scroll when the view is already aligned; a distance of [0, 120]
                // scrolls 120 px down.
                if (it[0] != 0 || it[1] != 0) {
                    recyclerView.smoothScrollBy(it[0], it[1])
                }
            }
        }

        false -> {
            // The jump only brings the item into the layout and does not place it on the snap
            // point, so the alignment is computed in a posted task that runs after the jump has
            // had a chance to lay out.
            recyclerView.scrollToPosition(position)

            recyclerView.post {
                val layoutManagerAfterLayout = recyclerView.layoutManager
                val viewAfterLayout = layoutManagerAfterLayout?.findViewByPosition(position)

                // If the view is still missing, the error is logged and no alignment happens.
                viewAfterLayout ?: run {
                    Log.e(
                        "SnapHelper",
                        "Can't find target View for initial snap"
                    )
                    return@post
                }

                viewAfterLayout.let { v ->
                    val snapDistance = calculateDistanceToFinalSnap(layoutManagerAfterLayout!!, v)

                    snapDistance?.let {
                        if (it[0] != 0 || it[1] != 0) {
                            recyclerView.smoothScrollBy(it[0], it[1])
                        }
                    }
                }
            }
        }
    }
}
