/*
 * Attaches a SnapHelper to a RecyclerView and registers a SnapScrollListener built from that
 * helper, the position callback and the notify behaviour.
 */
package app.extensions

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import nl.zallebex.android.app.components.tabbed_pager.SnapScrollListener

fun RecyclerView.attachSnapHelper(
    snapHelper: SnapHelper,
    listener: (Int) -> Unit,
    behaviour: SnapScrollListener.NotifyBehaviour
) {
    snapHelper.attachToRecyclerView(this)
    addOnScrollListener(
        SnapScrollListener(
            snapHelper,
            listener,
            behaviour
        )
    )
}
