package nl.zallebex.android.app.components.tabbed_pager

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import databinding.TabbedPagerBinding
import app.extensions.attachSnapHelper
import app.extensions.snapToPosition
import nl.zallebex.android.app.components.layout.CenterLayoutManager
import observers.GlobalLayoutObserver
import nl.zallebex.android.app.R
import tabs.TabbedPagerAdapter
import tabs.OnSelectIndexListener
import tabs.OnSnapPositionChangeListener
import tabs.TabViewHolder

/**
 * Implements a horizontal [RecyclerView]-based tab bar which can be snapped into place. This
 * component is meant to act as a partner to a [ViewPager2].
 */
class TabbedPager : ConstraintLayout, OnSnapPositionChangeListener,
	GlobalLayoutObserver {
	/**
	 * Set to null on detach; every binding!! after that throws, so no method may run on a detached
	 * view.
	 */
	private var binding: TabbedPagerBinding? = TabbedPagerBinding.inflate(
		LayoutInflater.from(context),
		this,
		true
	)

	/**
     * A [androidx.recyclerview.widget.SnapHelper] that will allow the tab bar to be snapped into
     * place. Since the tab bar is a single-row horizontal [RecyclerView], a
     * [LinearSnapHelper] is suitable for our use case. A lateral variant of
     * [androidx.recyclerview.widget.PagerSnapHelper] would have come in handy!
     */
	private var snapHelper: LinearSnapHelper? = null

	/**
     * The currently selected index. A value of -1 (unselected) is not allowed as selected index is
     * being used as `lastSelectedIndex` - which would be unset with this setup.
     */
	private var selectedIndex = 0

	private var adapter: TabbedPagerAdapter? = null
	private var itemCount = 0
	private var selectListener: OnSelectIndexListener? = null
	/**
	 * False until the tab bar has a real size and its side padding. Until then selectTab only
	 * stores the index.
	 */
	private var ready = false
	override var globalLayoutListeners: MutableSet<ViewTreeObserver.OnGlobalLayoutListener> =
		LinkedHashSet()

	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
		context,
		attrs,
		defStyleAttr
	) {
		binding!!.tabBar.apply {
			isNestedScrollingEnabled = false
			setHasFixedSize(false)
			layoutManager = object : CenterLayoutManager(context) {
				// Empty override: this layout manager does no centred scroll of its own.
				override fun performCenteredScroll(position: Int) {}
				// Alpha is set straight from progress, so progress is expected to stay between 0
				// and 1.
				override fun updateChildAppearance(
					child: View,
					index: Int,
					progress: Float,
					scrollState: Int
				) {
					(this@apply.getChildViewHolder(child) as? TabViewHolder)?.activeTitle?.alpha =
						progress
				}

				override fun getScrollDuration() = 10
			}

			snapHelper = LinearSnapHelper().also {
				// NOTIFY_ON_IDLE: the pager follows the tab bar once a drag or fling has settled,
				// not at every tab passed.
				attachSnapHelper(
					it,
					this@TabbedPager::onSnapPositionChanged,
					SnapScrollListener.NotifyBehaviour.NOTIFY_ON_IDLE
				)
			}

		}

		binding!!.viewpager.apply {
			offscreenPageLimit = 1

			// Observe ViewPager2 and change the tab selection when the user scrolls to another page.
			registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
				override fun onPageSelected(position: Int) {
					super.onPageSelected(position)

					// If the page has changed, the user may have swiped across tabs so update the tab
					// bar selection.
					if (selectedIndex != position && ready) {
						// The pager already shows this page, so only the tab bar and the listener
						// are updated.
						selectTab(position, true, true, false, true)
					}
				}
			})
		}

		// Add a layout listener so when the tab bar gets laid out we can determine its size and
		// calculate padding around it.
		binding!!.tabBar.apply {
			viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
				override fun onGlobalLayout() {
					// Layout can run before the bar has a size; waiting avoids zero padding.
					if (measuredWidth <= 0 || measuredHeight <= 0) {
						return
					}

					// Removed first, because the padding change below triggers another layout and
					// would run this again.
					viewTreeObserver.removeOnGlobalLayoutListener(this)
					// Half the width on each side lets the first and last tabs reach the centre,
					// e.g. a 1080 px bar gets 540 px on both sides.
					setPadding(width / 2, paddingTop, width / 2, paddingBottom)
					// Must be set before refresh, or selectTab would return before snapping.
					ready = true

					// Refresh to invalidate whatever changes we already made once we get laid out.
					refresh()
				}
			})
		}
	}

	/**
     * Programmatically selects a tab. This method may update one or both of the tab bar and the view
     * pager to represent the selection. When the selection changes, it may also call away to a
     * registered [selectListener]. All of this functionality is fully configurable.
     *
     * @param index the index to select
     * @param animated True to animate the change, false to change instantly
     * @param shouldUpdateTabBar True to update the tab bar
     * @param shouldUpdateViewPager True to update the ViewPager2
     * @param notifyListener True to notifyListener the registered [selectListener]
     *
     * If none of [shouldUpdateTabBar], [shouldUpdateViewPager] and [notifyListener]
     * are true, this method is equivalent to setting [selectedIndex].
     */
	private fun selectTab(
		index: Int,
		animated: Boolean,
		shouldUpdateTabBar: Boolean,
		shouldUpdateViewPager: Boolean,
		notifyListener: Boolean
	) {
		// Stored before the ready check, so a selection made before layout is restored by refresh
		// once ready.
		selectedIndex = index

		if (!ready) {
			return
		}

		if (shouldUpdateTabBar) {
			snapHelper?.snapToPosition(
				binding!!.tabBar,
				index,
				animated
			)
		}

		if (shouldUpdateViewPager) {
			binding!!.viewpager.setCurrentItem(index, animated)
		}

		if (notifyListener) {
			selectListener?.onSelectIndex(index)
		}
	}

	fun refresh() {
		if (binding == null || adapter == null) {
			return
		}

		// Cached for scrollTo and the tab click clamp; it is only updated here.
		itemCount = adapter!!.getItemCount()

		binding!!.tabBar.adapter?.notifyDataSetChanged()
		binding!!.viewpager.adapter?.notifyDataSetChanged()

		// Restore position
		selectTab(
			selectedIndex,
			false,
			true,
			true,
			false
		)
	}

	fun clearSelectListener() {
		selectListener = null
	}

	/**
     * Tells the tab bar to scroll to the given [index] and select it. Only scrolls when
     * [itemCount] > 0.
     */
	fun scrollTo(
		index: Int,
		animated: Boolean
	) {
		// With no items nothing happens, and the index is not stored either.
		if (itemCount > 0) {
			selectTab(
				index,
				animated,
				true,
				true,
				false
			)
		}
	}

	override fun onSnapPositionChanged(snapPosition: Int) {
		// A snap to the current index is ignored.
		if (snapPosition != selectedIndex) {
			// The tab bar already rests at this position, so only the pager and the listener are
			// updated.
			selectTab(snapPosition, true, false, true, true)
		}
	}

	/** Returns the [RecyclerView] tab bar. */
	val tabBar: View
		get() = binding!!.tabBar

	/** Returns the [ViewPager2] pair. */
	val viewPager: ViewPager2
		get() = binding!!.viewpager

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		removeLayoutListener()
		// Any later call that reads binding!! throws from here on.
		binding = null
	}

	/**
     * Associates a content adapter with the view pager and tab bar. Registering an adapter
     * calls [refresh] to inflate the content. Calling this method twice
     * with the same value for [adapter] is a no-op.
     */
	fun setAdapter(
		fragment: Fragment,
		adapter: TabbedPagerAdapter
	) {
		// Kotlin's != uses equals, so passing an equal adapter is also a no-op.
		if (this.adapter != adapter) {
			this.adapter = adapter

			// Configure the tab bar adapter
			val tabBarAdapter: RecyclerView.Adapter<*> =
				object : RecyclerView.Adapter<TabViewHolder>(), View.OnClickListener {
					override fun onCreateViewHolder(
						parent: ViewGroup,
						viewType: Int
					): TabViewHolder {
						val inflater = LayoutInflater.from(parent.context)
						val layout =
							inflater.inflate(
                                R.layout.tab_bar_item,
								parent,
								false
							) as ViewGroup

						// One listener instance serves every tab item.
						layout.setOnClickListener(this)
						return TabViewHolder(layout)
					}

					override fun onBindViewHolder(
						holder: TabViewHolder,
						position: Int
					) {
						bind(holder, position)
					}

					private fun bind(
						holder: TabViewHolder,
						i: Int
					) {
						val item = adapter.getTabTitle(i)
						holder.title.text = item
						holder.activeTitle.text = item
					}

					override fun getItemCount(): Int {
						return adapter.getItemCount()
					}

					override fun onClick(view: View?) {
						view?.let {
							// Clamped to the cached itemCount, e.g. 5 tabs gives 0..4.
							val index: Int =
								binding!!.tabBar.getChildAdapterPosition(it).coerceIn(0,
                                    this@TabbedPager.itemCount - 1
                                )
							selectTab(
								index,
								true,
								true,
								true,
								true
							)
						}
					}
				}

			// Configure the view pager adapter
			val pagerAdapter: FragmentStateAdapter =
				object : FragmentStateAdapter(fragment) {
					override fun createFragment(position: Int): Fragment {
						return adapter.createFragment(position)
					}

					override fun getItemCount(): Int {
						return adapter.getItemCount()
					}

					// FragmentStateAdapter needs containsItem to agree with getItemId to keep or
					// drop saved fragments, so both come from the same TabbedPagerAdapter.
					override fun getItemId(position: Int): Long {
						return adapter.getItemId(position)
					}

					override fun containsItem(itemId: Long): Boolean {
						return adapter.hasItem(itemId)
					}
				}

			// Both adapters count from the same TabbedPagerAdapter, so there are always as many tabs as
			// pages.
			binding!!.tabBar.setAdapter(tabBarAdapter)
			binding!!.viewpager.setAdapter(pagerAdapter)
			// Before the first layout this only updates the counts and data; the refresh in the
			// layout listener restores the position.
			refresh()
		}
	}

	/**
     * Sets the tab selection listener, registering an object so it will notified about selection
     * events.
     *
     * This method simply sets the listener. No events may be send to this listener until such time
     * as the tab bar is laid out.
     */
	fun setOnSelectIndexListener(listener: OnSelectIndexListener) {
		selectListener = listener
	}
}
