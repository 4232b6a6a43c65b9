package nl.zallebex.android.domains.park.quickview

import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.extensions.setLayoutHeight
import app.screen.ScreenHandle
import bottomsheet.BottomSheetCallback
import bottomsheet.BottomSheetContent
import bottomsheet.BottomSheetFragment
import com.facebook.react.ReactRootView
import com.facebook.react.views.view.ReactViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import databinding.QuickViewBinding
import kotlin.math.max
import kotlin.math.round
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.zallebex.android.app.components.map.MapViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import nl.zallebex.android.app.R
import nl.zallebex.android.app.components.map.SelectedState
import reactevents.ReactCommandHandler
import reactevents.ReactViewCallbacks
import sailor.ResultCallback
import sailor.Sailor
import sheet.SheetCallbacks
import timber.log.Timber

class QuickViewFragment : BottomSheetFragment<QuickViewBinding>(), ReactViewCallbacks, ReactCommandHandler,
    BottomSheetContent, BottomSheetCallback {
    private val viewModel: Lazy<MapViewModel>
    private var listeners = SheetCallbacks()
    private var disposables = CompositeDisposable()
    private var selectedId: String? = null
    private var sheetJob: Job? = null
    private var isSwitching = false
    private var featureFragment: ScreenHandle? = null

    init {
        // The view model is shared with the parent fragment.
        val owner = lazy<ViewModelStoreOwner>(LazyThreadSafetyMode.NONE) { requireParentFragment() }
        viewModel = createViewModelLazy(
            MapViewModel::class,
            { owner.value.viewModelStore },
            {
                (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
            },
            {
                (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: defaultViewModelProviderFactory
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        val fragmentTransaction = childFragmentManager.beginTransaction()

        val featureFragment =
            Sailor.navigator.createScreen("/poi/quickview", bundleOf("id" to selectedId))

        fragmentTransaction.replace(R.id.quick_view_screen_container, featureFragment)

        this.featureFragment = featureFragment
        featureFragment?.setReactViewCallbacks(this)
        this.featureFragment?.setCommandHandler(this)

        fragmentTransaction.commit()

        return view
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.setOnApplyWindowInsetsListener(view, ::consumeInsets)
        ViewCompat.requestApplyInsets(view)

        addCallback(this)

        val peekHeight = computePeekHeight()

        requireBinding().quickView.setLayoutHeight(peekHeight)
        requireBinding().quickViewContent.setLayoutHeight(peekHeight)

        getSheetView().addOnLayoutChangeListener(::onSheetLayoutChanged)
    }

    private fun onSheetLayoutChanged(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // The measured sheet height is passed to the behavior only while a feature is selected.
        if (selectedId != null) {
            getBehavior()?.peekHeight = view.height
        }

        onSlide(view, getSheetView().y, currentProgress())
    }

    override fun onDestroyView() {
        disposables.clear()
        // Detaches callbacks so the screen cannot reach this fragment after its view is gone.
        featureFragment?.setReactViewCallbacks(null)
        featureFragment = null
        super.onDestroyView()
    }

    private fun consumeInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat =
        WindowInsetsCompat.CONSUMED

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ) = QuickViewBinding.inflate(inflater, container, false)

    override fun onSlide(bottomSheet: View, offsetY: Float, progress: Float) {
    }

    override fun getSheetView(): View = requireBinding().quickView

    override fun isHideable(): Boolean {
        return true
    }

    override fun onContentSizeChanged(size: Size, container: ReactViewGroup) {
        val containerLayout = requireBinding().quickViewContent

        val layoutParams = ConstraintLayout.LayoutParams(size.width, size.height)
        containerLayout.layoutParams = layoutParams

        containerLayout.requestLayout()
        containerLayout.invalidate()
    }

    override fun getPeekHeight(): Int = computePeekHeight()

    private fun computePeekHeight(): Int {
        val minimalHeight = resources.getDimension(R.dimen.quick_view_minimal_height)
        val heightWithMargin = resources.getDimension(R.dimen.quick_view_height_with_margin)
        val heightScale = resources.configuration.fontScale
        // Font scale only enlarges the height, never shrinks it. For example, with a minimal
        // height of 100 px and a margin height of 80 px, a scale of 1.3 gives 100 + round(104) =
        // 204 px, while a scale of 0.85 gives 100 + 80 = 180 px.
        val scaledHeight =
            round(max(heightScale * heightWithMargin, heightWithMargin)).toInt()
        return (minimalHeight + scaledHeight).toInt()
    }

    override fun getInitialState(): Int {
        return if (selectedId != null) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_HIDDEN
    }

    override fun onBottomSheetStateChanged(
        bottomSheet: View,
        newState: Int,
        lastKnownOffsetY: Float,
        lastKnownProgress: Float,
    ) {
        when (newState) {
            BottomSheetBehavior.STATE_HIDDEN -> {
                // A hide started by a switch between selected ids re-expands. Any other hide
                // means the sheet was dismissed, so the shared selection is cleared.
                if (isSwitching) {
                    isSwitching = false
                    scheduleSheetExpand()
                } else {
                    viewModel.value.dismissSelection()
                }
            }
        }
    }

    override fun onReactViewDetached(reactRootView: ReactRootView) {
        disposables.clear()
    }

    override fun onReactViewAttached(reactRootView: ReactRootView) {
        disposables.add(
            viewModel.value
                .mapFeatureState
                .subscribeBy(onError = ::logFeatureError, onNext = ::onNewQuickViewFeature)
        )
    }

    private fun logFeatureError(error: Throwable) {
        Timber.e(error, "Error observing current quick view feature")
    }

    private fun onNewQuickViewFeature(feature: SelectedState) {
        when (feature) {
            is SelectedState.SelectedId -> {
                if (feature.id != selectedId) {
                    // A first selection expands straight away. Switching from one selected id to
                    // another hides the sheet instead, and the hidden state then triggers
                    // re-expansion with the new id (see onSheetStateChanged).
                    if (selectedId == null) {
                        selectedId = feature.id
                        scheduleSheetExpand()
                    } else {
                        selectedId = feature.id
                        isSwitching = true
                        getBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                }
            }

            is SelectedState.NoSelection -> {
                selectedId = null
                getBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
    }

    private fun scheduleSheetExpand() {
        // Arguments are updated before expanding so the screen shows the new id once the sheet
        // opens.
        featureFragment?.updateProps(bundleOf("id" to selectedId))

        // Only one expansion stays pending. The view lifecycle scope also cancels it when the view
        // is destroyed.
        sheetJob?.cancel()
        sheetJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(150)
            // Re-checked after the delay because a NoSelection event arriving within those 150 ms
            // must leave the sheet hidden.
            if (selectedId != null) {
                getBehavior()?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onCommand(command: String, args: Bundle?, callback: ResultCallback) {
        if (command == "startRoute") {
            // Uses the fragment's scope rather than the view's, so a running route load is not cut
            // short by view destruction.
            lifecycleScope.launch {
                try {
                    val id = args?.getString("id")
                    if (id != null) {
                        viewModel.value.loadRoute(id)
                        callback.resolve(args)
                    } else {
                        // A missing id is rejected without an exception.
                        callback.reject(null)
                    }
                } catch (e: Exception) {
                    callback.reject(e)
                }
            }
        } else if (command == "stopRoute") {
            viewModel.value.clearRoute()
        }
    }
}
