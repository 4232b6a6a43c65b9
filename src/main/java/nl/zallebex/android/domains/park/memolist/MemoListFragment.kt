/*
 * Hosts the memo list, in which a black network memo shows while offline and reservation memos
 * come from the DrataLio repository state. Views live only between onCreateView and onDestroyView,
 * through the nullable binding. Once the view exists, onViewCreated sets up the memo animations
 * and the top inset padding. It then starts two collectors through collectInViewLifecycle: one
 * follows connectivity and one rebuilds the reservation memos on each successful state.
 */
package nl.zallebex.android.domains.park.memolist

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import nl.zallebex.android.app.BaseMapFragment
import dagger.hilt.android.AndroidEntryPoint
import databinding.MemoListBinding
import app.extensions.collectInViewLifecycle
import javax.inject.Inject
import app.memo.Memo
import app.network.ConnectivityMonitor
import nl.zallebex.android.app.components.memolist.MemoListView
import app.poi.PointOfInterestService
import app.polling.Resource
import nl.zallebex.android.app.R
import app.dratalio.DrataLioMemoList
import app.dratalio.DrataLioRepository

@AndroidEntryPoint
class MemoListFragment: BaseMapFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var fieldBinding: MemoListBinding? = null
    /**
     * Reading this outside that window throws a NullPointerException.
     */
    private val binding: MemoListBinding
        get() = fieldBinding!!
    private val memoList: MemoListView
        get() = binding.memolist

    @Inject
    lateinit var connectivityObserver: ConnectivityMonitor
    @Inject
    lateinit var drataLioService: DrataLioRepository
    @Inject
    lateinit var pointOfInterestService: PointOfInterestService

    /**
     * toList builds a new list on each read, so callers get a snapshot of the ids rather than a
     * live view.
     */
    val memos: List<String>
        get() = memoList.getIds().toList()

    fun addMemo(memo: Memo) = memoList.putMemo(memo)

    fun removeMemo(id: String) = memoList.removeMemo(id)

    // Shows a black "network" memo while the device is offline.
    private fun updateNetworkMemo(isConnected: Boolean) {
        // The fixed id "network" lets the offline memo be removed later by the same id.
        if (isConnected) {
            removeMemo("network")
        } else {
            addMemo(
                memo = Memo(
                    id = "network",
                    message = getString(R.string.network_unavailable),
                    tint = Color.BLACK
                )
            )
        }
    }

    // Memos collapse vertically when they leave the list.
    @Suppress("SameParameterValue")
    private fun configureLayoutTransition() {
        // If the list has no LayoutTransition, this does nothing and memos change with no
        // animation.
        memoList.layoutTransition?.also { transition ->
            transition.setAnimator(
                LayoutTransition.APPEARING,
                ObjectAnimator.ofFloat(null, "scaleY", 1f, 1f)
            )
            // Appearing uses a 1-to-1 scale, so new memos take their 230 ms slot with no visible
            // scaling.
            transition.setDuration(LayoutTransition.APPEARING, 230L)
            transition.setStartDelay(LayoutTransition.APPEARING, 0L)

            transition.setAnimator(
                LayoutTransition.DISAPPEARING,
                ObjectAnimator.ofFloat(null, "scaleY", 1f, 0f)
            )
            transition.setDuration(LayoutTransition.DISAPPEARING, 230L)
            transition.setStartDelay(LayoutTransition.DISAPPEARING, 0L)

            // Changing has duration 0, so siblings move into place at once while a removed memo
            // collapses.
            transition.setAnimator(
                LayoutTransition.CHANGING,
                ObjectAnimator.ofFloat(null, "scaleY", 1f, 1f)
            )
            transition.setDuration(LayoutTransition.CHANGING, 0L)
            transition.setStartDelay(LayoutTransition.CHANGING, 0L)

            transition.setAnimator(
                LayoutTransition.CHANGE_DISAPPEARING,
                ObjectAnimator.ofFloat(null, "scaleY", 1f, 0f)
            )
            transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 230L)
            transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0L)
        }
    }

    // Pads the list by the top system bar inset.
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // For example, a 63 px system bar gives a top padding of 63 px.
        val topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top

        // The top padding is replaced, not added, so repeated dispatches do not add up.
        view.setPadding(
            view.paddingLeft,
            topInset,
            view.paddingRight,
            view.paddingBottom
        )

        // The insets are returned unconsumed, so later listeners still receive them.
        return insets
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // inflate gets attachToParent false, so the fragment's returned root is the only thing
        // attached.
        return MemoListBinding.inflate(inflater, container, false).also {
            fieldBinding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding frees the views while the fragment itself may stay alive.
        fieldBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureLayoutTransition()

        ViewCompat.setOnApplyWindowInsetsListener(
            binding.memolist
        ) { insetsView, insets ->
            applyWindowInsets(insetsView, insets)
        }
        // Asks for an inset pass now, so the listener set just above pads the list before the
        // first layout.
        ViewCompat.requestApplyInsets(binding.memolist)

        collectInViewLifecycle {
            connectivityObserver.connected.collect { connected ->
                updateNetworkMemo(connected)
            }
        }

        collectInViewLifecycle {
            // Only success states are handled, so other Resource states leave the current memos in
            // place.
            drataLioService.stateFlow.collect { resource ->
                if (resource is Resource.ResourceSuccess) {
                    // A new DrataLioMemoList is built for each success and given this fragment. If
                    // the data is null, an empty result is passed on.
                    DrataLioMemoList(
                        context = requireContext(),
                        memoListFragment = this@MemoListFragment,
                        pointOfInterestService = pointOfInterestService
                    ).showReservations(resource.data.orEmpty())
                }
            }
        }
    }
}
