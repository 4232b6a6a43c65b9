/*
 * Hosts the park bottom sheet as a tabbed pager with one page per Category, acting as its own
 * pager adapter, tab-select listener and sheet callback. Category lists and the selected category
 * id arrive through RxJava streams on the parent fragment's MapViewModel, subscribed in
 * onViewCreated and disposed in onDestroyView. Tab taps publish the chosen id back into that
 * stream. The pendingInteraction field holds the cause of the next sheet movement until the sheet
 * settles, where it is turned into an analytics event or, when IGNORE, dropped.
 */
package nl.zallebex.android.domains.park.bottomsheet

import analytics.BottomSheetInteraction
import analytics.getScreenName
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import bottomsheet.BottomSheetCallback
import bottomsheet.BottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import databinding.ParkBottomSheetBinding
import app.extensions.scaleByDensity
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import nl.zallebex.android.app.components.map.MapViewModel
import nl.zallebex.android.app.components.map.SelectedState
import nl.zallebex.android.app.components.tabbed_pager.TabbedPager
import tabs.OnSelectIndexListener
import tabs.TabbedPagerAdapter
import sailor.Sailor
import analytics.Analytics
import localization.ResourceStrings
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class ParkBottomSheetFragment : BottomSheetFragment<ParkBottomSheetBinding>(), TabbedPagerAdapter, OnSelectIndexListener, BottomSheetCallback {

    interface OnCategoryClickListener {
        fun onCategoryClicked(category: Category, index: Int)
    }

    private val mapViewModel: MapViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private var categoryClickListener: OnCategoryClickListener? = null

    /**
     * Set before a sheet movement and consumed once the sheet settles open or collapsed; null
     * means there is nothing to report.
     */
    private var pendingInteraction: BottomSheetInteraction? = null
    private var selectedCategory: Category = Category.getDefaultCategory()

    /**
     * Starts from the fixed categories without events until bottomSheetItems emits; hasItem checks
     * page ids against these hashes.
     */
    private var categoryIds: List<Long> = Category.buildCategories().map { it.computeStableId() }
    private var categories: List<Category> = Category.buildCategories()
    private val disposables = CompositeDisposable()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ParkBottomSheetBinding {
        return ParkBottomSheetBinding.inflate(inflater, container, false)
    }

    override fun getSheetView(): View {
        return requireBinding().bottomSheet
    }

    override fun getPeekHeight(): Int {
        return 68.scaleByDensity(requireContext())
    }

    override fun onSlide(bottomSheet: View, offsetY: Float, progress: Float) {
        // Keeps an earlier cause such as CLICK or IGNORE, so only movements without a known cause
        // are reported as SLIDE.
        pendingInteraction = pendingInteraction ?: BottomSheetInteraction.SLIDE
    }

    override fun onBottomSheetStateChanged(bottomSheet: View, newState: Int, lastKnownOffsetY: Float, lastKnownProgress: Float) {

        // Intermediate states such as dragging or settling are skipped so each movement is
        // reported once.
        if (newState != BottomSheetBehavior.STATE_EXPANDED && newState != BottomSheetBehavior.STATE_COLLAPSED) {
            return
        }

        val interactionType: BottomSheetInteraction = pendingInteraction ?: return

        // Movements caused by map events or state restore are consumed without logging.
        if (interactionType == BottomSheetInteraction.IGNORE) {
            pendingInteraction = null
            return
        }

        pendingInteraction = null

        val interaction: String = interactionType.type ?: return

        val bottomSheetAction: String = when (newState) {
            BottomSheetBehavior.STATE_EXPANDED -> "open"
            BottomSheetBehavior.STATE_COLLAPSED -> "close"
            else -> "unknown"
        }

        // For example, a tap on the current tab that expands the sheet logs CLICK's type with
        // state open and the selected category id.
        Analytics.logEvent("bottom_sheet_interaction", bundleOf(
            "interaction_type" to interaction,
            "bottom_sheet_state" to bottomSheetAction,
            "bottom_sheet_category" to selectedCategory.id
        ))
    }

    override fun isDraggable(): Boolean {
        return false
    }

    private fun ignoreWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return WindowInsetsCompat.CONSUMED
    }

    // ------------------------------------------------
    // Observers
    // ------------------------------------------------

    private fun onSelectedCategoryIdReceived(id: String) {
        // An unknown id yields -1, which getCategoryAt maps to the default attraction category.
        val index: Int = findCategoryIndex(id)

        selectedCategory = getCategoryAt(index)

        requireBinding().tabbedPager.scrollTo(index, true)
    }

    private fun onCategoriesReceived(list: List<Category>) {
        postCategories(list)
    }

    private fun postCategories(list: List<Category>) {
        // Emissions may arrive off the main thread, so the list is applied on the UI thread;
        // nothing happens if the fragment has no activity.
        activity?.runOnUiThread {
            applyCategories(list)
        }
    }

    private fun applyCategories(categories: List<Category>) {
        // The posted block can run after the view is gone, so the binding is not touched then.
        if (!isAdded || view == null) {
            return
        }

        this.categories = categories
        this.categoryIds = categories.map { it.computeStableId() }

        requireBinding().tabbedPager.refresh()
    }

    private fun handleMapEvent(state: SelectedState) {
        // Marks the coming hide or peek as map-driven so it is not logged as a user interaction.
        pendingInteraction = BottomSheetInteraction.IGNORE

        when (state) {
            is SelectedState.SelectedId -> hide()
            is SelectedState.NoSelection -> peek()
        }
    }

    // ------------------------------------------------
    // TabbedPager adapter
    // ------------------------------------------------

    override fun getTabTitle(index: Int): String {
        val category: Category = getCategoryAt(index)

        // Event tabs use their WIS title; others read a string key built from the id, e.g.
        // facilities-toilets becomes app_park_bottomsheet_toilets.
        return category.title ?: ResourceStrings.get(requireContext(), "app_park_bottomsheet_${category.id.replace("facilities-", "")}")
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun createFragment(index: Int): Fragment {
        val category: Category = getCategoryAt(index)
        // The page screen is created by the Sailor navigator from the category's route and props,
        // e.g. /poi/list with category restaurant.
        return Sailor.instance.navigator.createScreen(category.route, category.props)
    }

    override fun getOffscreenLimit(): Int {
        return 4
    }
    override fun hasItem(pageId: Long): Boolean {
        return categoryIds.contains(pageId)
    }

    override fun getItemId(index: Int): Long {
        val category: Category = getCategoryAt(index)

        return category.computeStableId()
    }


    override fun onSelectIndex(index: Int) {
        val category: Category = getCategoryAt(index)

        // Tapping the already selected tab toggles the sheet and leaves the logging to
        // onBottomSheetStateChanged once it settles.
        if (selectedCategory.id == category.id) {
            pendingInteraction = BottomSheetInteraction.CLICK

            toggle()
        } else {
            val behavior: BottomSheetBehavior<View>? = getBehavior()
            // Switching tabs is logged here right away as a swipe, using the sheet's state before
            // the switch; a null behavior counts as open.
            val state: String = if (behavior?.state == BottomSheetBehavior.STATE_COLLAPSED) "close" else "open"

            Analytics.logEvent("bottom_sheet_interaction", bundleOf(
                "interaction_type" to BottomSheetInteraction.SWIPE.type,
                "bottom_sheet_state" to state,
                "bottom_sheet_category" to category.id
            ))

            categoryClickListener?.onCategoryClicked(category, index)
        }

        // Every tap, repeated or not, publishes the id; the selectedCategory subscription then
        // updates selectedCategory and scrolls the pager.
        mapViewModel.selectedCategory.onNext(category.id)
    }

    // ------------------------------------------------
    // Lifecycle
    // ------------------------------------------------

    override fun onDestroyView() {

        // Subscriptions are dropped before the binding is cleared so no emission reaches
        // requireBinding without a view.
        disposables.clear()

        requireBinding().tabbedPager.clearSelectListener()

        setBinding(null)

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.setOnApplyWindowInsetsListener(view) { view, insets -> ignoreWindowInsets(view, insets) }

        ViewCompat.requestApplyInsets(view)

        addCallback(this)

        val pager = requireBinding().tabbedPager
        pager.setAdapter(this, this)
        pager.setOnSelectIndexListener(this)
        // Restores the pager to the last selected category, without animation, before subscribing
        // to the streams.
        pager.scrollTo(findCategoryIndex(selectedCategory.id), false)

        disposables.add(
            mapViewModel.bottomSheetItems.subscribeBy(onNext = { onCategoriesReceived(it) })
        )

        disposables.add(
            mapViewModel.selectedCategory.subscribeBy(onNext = { onSelectedCategoryIdReceived(it) }
            )
        )

        disposables.add(
            mapViewModel.mapFeatureState.subscribeBy(onNext = { handleMapEvent(it) }
            )
        )
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // After a restore the sheet goes back to its peek state, or is hidden when the map still
        // has a feature selected; both moves are marked IGNORE so they are not logged.
        if (isOpen()) {
            pendingInteraction = BottomSheetInteraction.IGNORE

            peek()
        }

        if (mapViewModel.activeFeatureState.value is SelectedState.SelectedId) {
            pendingInteraction = BottomSheetInteraction.IGNORE

            hide()
        }
    }

    override fun show() {
        super.show()

        Analytics.logScreenView(getScreenName(selectedCategory), "park")
    }

    fun clearListener() {
        categoryClickListener = null
    }

    fun setOnCategoryClickListener(listener: OnCategoryClickListener) {
        categoryClickListener = listener
    }

    fun getTabbedPager(): TabbedPager {
        return requireBinding().tabbedPager
    }

    // Helpers

    private fun getCategoryAt(index: Int): Category {
        // Out-of-range indexes, including -1, fall back to the default category instead of
        // throwing.
        return categories.getOrNull(index) ?: Category.getDefaultCategory()
    }

    private fun Category.computeStableId(): Long {
        // Hashes id, route and the Bundle's string form, so event tabs for different event ids get
        // different page ids.
        return "$id=$route=$props".hashCode().toLong()
    }
    private fun findCategoryIndex(id: String): Int {
        return categories.indexOfFirst { it.id == id }
    }

    /**
     * Lets other code mark the cause of an upcoming sheet movement, e.g. IGNORE before moving it
     * programmatically.
     */
    fun setPendingInteraction(interaction: BottomSheetInteraction?) {
        pendingInteraction = interaction
    }
}
