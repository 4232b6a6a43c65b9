package park

import analytics.Analytics
import analytics.BottomSheetInteraction
import analytics.getScreenName
import android.Manifest
import android.animation.LayoutTransition
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import nl.zallebex.android.app.BaseMapFragment
import nl.zallebex.android.app.R
import app.extensions.collectInViewLifecycle
import app.extensions.dataValues
import app.identity.IdentityService
import app.location.isNearAnyGeofence
import app.order.MobileOrderService
import app.polling.Resource
import app.wis.subscribeToService
import app.wis2.WisService
import common.BackPressHandler
import common.ConsentStore
import localization.ResourceStrings
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsBanner
import databinding.ParkBinding
import com.usercentrics.sdk.UsercentricsError
import app.mellelix.EmergencyFeedHandler
import app.mellelix.MemoOrderFeedHandler
import app.icons.IconCode
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import location.publisher.LocationPublisher
import location.publisher.ProviderStateReceiver
import logging.ConsentLogger
import mobilekey.MobileKeyRepository
import routing.RouteIntent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.analytics.FirebaseAnalytics
import com.usercentrics.sdk.UsercentricsReadyStatus
import nl.zallebex.android.app.components.location_access.LocationAccessIndicator.LocationAccessState
import nl.zallebex.android.app.components.map.MapFragment
import nl.zallebex.android.app.components.map.MapTrackingMode
import nl.zallebex.android.app.components.map.MapViewModel
import nl.zallebex.android.domains.park.bottomsheet.Category
import nl.zallebex.android.domains.park.bottomsheet.ParkBottomSheetFragment
import nl.zallebex.android.domains.park.memolist.MemoListFragment
import nl.zallebex.android.domains.park.quickview.QuickViewFragment
import offsets.clamp
import openinghours.OpeningHoursStore
import app.poi.PointOfInterestService
import bottomsheet.BottomSheetCallback
import timber.log.Timber
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

/**
 * Fragment representing the park map, including a map implementation,
 * bottom sheet with park details selection, quick view for POI details.
 */
class ParkFragment : BaseMapFragment(), BackPressHandler, BottomSheetCallback, ParkBottomSheetFragment.OnCategoryClickListener {
    private val mapViewModel: MapViewModel by viewModels()
    private var disposables: CompositeDisposable = CompositeDisposable()
    private val resumeDisposables: CompositeDisposable = CompositeDisposable()
    @Inject
    lateinit var pointOfInterestService: PointOfInterestService
    @Inject
    lateinit var wisService: WisService
    @Inject
    lateinit var mobileKeyService: MobileKeyRepository
    @Inject
    lateinit var mobileOrderService: MobileOrderService
    @Inject
    lateinit var analytics: FirebaseAnalytics
    @Inject
    lateinit var identityService: IdentityService
    private var _binding: ParkBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Access outside that window throws.
     */
    private val binding get() = _binding!!
    private var mapFragment: MapFragment? = null
    private var bottomSheetFragment: ParkBottomSheetFragment? = null
    private var quickViewFragment: QuickViewFragment? = null
    private var memoListFragment: MemoListFragment? = null

    // Location tracking
    private val locationTracker = LocationPublisher()
    private lateinit var gpsStatusObservable: ProviderStateReceiver
    private var withinBounds = false
    private var locationPermissionGranted = false
    private var locationEnabled = false

    // Callback for permission request result
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        onPermissionResult(granted)
    }

    /**
     * Update the location state indicator
     */
    private fun updateLocationState() {
        // Permission is re-read here instead of trusting the launcher result, so a grant or revoke
        // made in system settings is picked up as well.
        locationPermissionGranted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

        // Updates start only with both permission and device location on. Without permission the
        // map is disabled and updates stop.
        if (locationPermissionGranted) {
            if (locationEnabled) {
                binding.locationAccessIndicator.state = LocationAccessState.IDLE
                mapFragment?.enableMapInteractions(true)
                locationTracker.startUpdates()
            } else {
                binding.locationAccessIndicator.state = LocationAccessState.DISABLED
            }
        } else {
            binding.locationAccessIndicator.state = LocationAccessState.UNKNOWN
            mapFragment?.enableMapInteractions(false)
            locationTracker.stopUpdates()
        }
    }

    private fun getSheetTranslationY(): Float {
        // Controls ride on top of the sheets: the park sheet counts only up to its peek height, so
        // expanding it past peek does not lift them further, and the quick view's visible height
        // then goes through clamp. The result is negated because a negative translationY moves the
        // views up.
        return -clamp(
            minOf(getBottomSheetVisibleHeight(), getBottomSheetPeekHeight()),
            getQuickViewVisibleHeight(),
        )
    }
    private fun getBottomSheetPeekHeight(): Float {
        return bottomSheetFragment?.getBehavior()?.peekHeight?.toFloat() ?: 0f
    }

    private fun getBottomSheetVisibleHeight(): Float {
        // Visible part is the sheet height minus its top offset. For example, height 1200 and top
        // 900 give 300 px on screen. With no sheet view both terms fall back to 0.
        return (bottomSheetFragment?.getSheetView()?.height ?: 0) - (bottomSheetFragment?.getSheetView()?.top ?: 0).toFloat()
    }

    private fun getQuickViewVisibleHeight(): Float {
        // A hidden quick view adds 0, so its leftover top offset cannot shift the controls.
        if(quickViewFragment?.getBehavior()?.state != BottomSheetBehavior.STATE_HIDDEN) {
            return ((quickViewFragment?.view?.height ?: 0) - (quickViewFragment?.getSheetView()?.top ?: 0)).toFloat()
        }
        return 0f
    }

    private fun handleArguments(){
        val action = arguments?.getString("ACTION") ?: return
        when(action){
            "activateCategory" ->{
                val categoryId = arguments?.getBundle("DATA")?.getString("category")
                if (categoryId != null) {
                    // The interaction is tagged DYNAMIC_LINK before activateCategory opens the
                    // sheet.
                    bottomSheetFragment?.setPendingInteraction(BottomSheetInteraction.DYNAMIC_LINK)
                    activity?.runOnUiThread {
                        activateCategory(categoryId)
                    }
                }
            }
            "viewOnMap" -> {
                val map = mapFragment
                if (map != null) {
                    val data = arguments?.getBundle("DATA") ?: return
                    val poiId = data.getString("poiId") ?: return
                    val isGrouped = data.getBoolean("isGrouped")
                    // TimerTask.run executes on the Timer's own thread, so the camera call is
                    // posted back to the UI thread 500 ms later. If the fragment is detached by
                    // then, activity is null and nothing runs.
                    val timer = Timer()
                    timer.schedule(object: TimerTask(){
                        override fun run() {
                            timer.cancel()
                            activity?.runOnUiThread {
                                if(isGrouped)
                                    map.focusLinkedPointsOfInterest(poiId)
                                else
                                    map.focusPointOfInterest(poiId)
                            }
                        }
                    }, 500)
                }
            }
        }

        // The action is removed after handling so a later onResume does not replay it.
        arguments?.remove("ACTION")
    }

    private fun activateCategory(categoryId:String){
        mapViewModel.selectedCategory.onNext(categoryId)
        bottomSheetFragment?.show()
    }

    // Binding methods

    private fun openMobileKey(@Suppress("UNUSED_PARAMETER") view: View) {
        startActivity(RouteIntent.from(requireContext()) { path("/mobilekey/unlock") })
    }

    private fun onLocationIndicatorClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // These checks are independent: a user lacking both permission and device location gets
        // both prompts, and a user inside the park also has the selection reset.
        if (!locationPermissionGranted) {
            requestLocationPermission()
        }

        if (!locationEnabled) {
            openLocationSettings()
        }

        if (withinBounds) {
            mapViewModel.dismissSelection()
        }
    }

    /**
     * Called when the location indicator visibility changes
     *
     * @param withinBounds True when the user is within the park bounds, false otherwise
     */
    private fun onWithinBoundsChanged(withinBounds: Boolean) {
        if (withinBounds) {
            binding.locationAccessIndicator.visibility = View.VISIBLE
            this.withinBounds = true
        } else {
            binding.locationAccessIndicator.visibility = View.GONE
            this.withinBounds = false
        }
    }

    /**
     * Called when the map tracking mode changes
     *
     * @param trackingMode Current tracking mode of the map
     */
    private fun onMapTrackingChanged(trackingMode: MapTrackingMode) {
        // Tracking mode only drives the indicator while location is usable, so UNKNOWN and
        // DISABLED are never overwritten by a tracking change.
        if (binding.locationAccessIndicator.state != LocationAccessState.UNKNOWN && binding.locationAccessIndicator.state != LocationAccessState.DISABLED) {
            val state = when (trackingMode) {
                is MapTrackingMode.Follow -> {
                    Analytics.logEvent("map_tracking", bundleOf("tracking_type" to "follow"))
                    LocationAccessState.TRACKING
                }
                is MapTrackingMode.Idle -> {
                    Analytics.logEvent("map_tracking", bundleOf("tracking_type" to "none"))
                    LocationAccessState.IDLE
                }
            }
            binding.locationAccessIndicator.state = state
        }
    }

    /**
     * Called when the location enabled state changes
     *
     * @param locationEnabled True when location is enabled at the device, false otherwise
     */
    private fun onLocationEnabledChanged(locationEnabled: Boolean) {
        this.locationEnabled = locationEnabled
        updateLocationState()
    }

    /**
     * Updates the peek height of the bottom sheet to the bottom of its tab bar
     */
    private fun updatePeekHeight() {
        // Bottom is in the sheet's coordinates. Before layout it is 0, which gives a peek height
        // of 0.
        val tabBarHeight = bottomSheetFragment?.getTabbedPager()?.tabBar?.bottom ?: 0
        bottomSheetFragment?.getBehavior()?.peekHeight = tabBarHeight
    }

    private fun onBottomSheetCloseClick(@Suppress("UNUSED_PARAMETER") view: View) {
        bottomSheetFragment?.setPendingInteraction(BottomSheetInteraction.CLICK)
        bottomSheetFragment?.peek()
        binding.closeBottomSheetButton.visibility = View.GONE
    }

    /**
     * Handles the result of Usercentrics readiness check.
     */
    private fun onUsercentricsReady(status: UsercentricsReadyStatus) {
        // If the user does not need to be consulted, we don't need to show the dialog
        if (!status.shouldCollectConsent) return

        // If the user has already made a decision, we don't need to show the dialog
        if (ConsentStore.hasDecision()) return

        UsercentricsBanner(requireActivity()).showFirstLayer { response ->
            // Log the result
            if (response != null) {
                // Only a non-null response is logged.
                ConsentLogger.log(response.consent)
            }
        }
    }

    /**
     * Handles errors when checking Usercentrics readiness.
     */
    private fun onUsercentricsError(error: UsercentricsError) {
        Timber.e(error, "Usercentrics isReady failed: ${error.localizedMessage}")
    }

    private fun applyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.updateLayoutParams<MarginLayoutParams> {
            leftMargin = insets.left
            rightMargin = insets.right
        }
        binding.statusbarGuideline.updateLayoutParams<ConstraintLayout.LayoutParams> {
            guideBegin = insets.top
        }
        // contentLayout must carry a LayoutTransition in its layout, or this call fails.
        binding.contentLayout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        binding.mapControls.translationY = getSheetTranslationY()
        binding.locationAccessIndicator.translationY = getSheetTranslationY()
        // Insets are returned unconsumed so child views still receive them.
        return windowInsets
    }

    private fun openSearch(@Suppress("UNUSED_PARAMETER") view: View) {
        startActivity(RouteIntent.from(requireContext()) { path("/search") })
    }

    private fun openOpeningHours(@Suppress("UNUSED_PARAMETER") view: View) {
        startActivity(RouteIntent.from(requireContext()) { path("/opening-hours") })
    }

    private fun onOpeningHoursAnimationFinished(){
        binding.searchButton.show()
    }

    // Location methods

    private fun openLocationSettings() {
        createLocationDialog(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))?.show()
    }

    private fun requestLocationPermission() {
        val permission = Manifest.permission.ACCESS_FINE_LOCATION
        // When a rationale is due, the user is sent to this app's details screen through a dialog
        // instead of the system permission prompt.
        if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)) {
            val appInfo: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", requireContext().packageName, null))

            createLocationDialog(appInfo)?.show()
        } else {
            permissionLauncher.launch(permission)
        }
    }

    /**
     * The granted flag is ignored because updateLocationState re-checks the permission itself.
     */
    private fun onPermissionResult(@Suppress("UNUSED_PARAMETER") granted: Boolean) {
        updateLocationState()
    }

    /**
     * Returns a builder; callers decide when to show it.
     */
    private fun createLocationDialog(intent: Intent): AlertDialog.Builder? {
        val context = requireContext()
        return AlertDialog.Builder(context)
            .setTitle(ResourceStrings.get(context, "app_map_location_access_denied_title"))
            .setMessage(ResourceStrings.get(context, "app_map_location_access_denied_description"))
            .setPositiveButton(ResourceStrings.get(context, "app_map_location_positive_button")) { dialogInterface, _ ->
                onDialogPositiveClick(intent, dialogInterface)
            }
            .setNegativeButton(ResourceStrings.get(context, "app_map_location_negative_button")) { dialogInterface, _ ->
                onDialogNegativeClick(dialogInterface)
            }
    }

    private fun onDialogPositiveClick(intent: Intent, dialogInterface: DialogInterface) {
        dialogInterface.dismiss()
        requireActivity().startActivity(intent)
    }

    private fun onDialogNegativeClick(dialogInterface: DialogInterface) {
        dialogInterface.dismiss()
    }

    /**
     * Called to handle state changes of a bottom sheet.
     *
     * @param bottomSheet       The view of the bottom sheet.
     * @param newState          The new state of the bottom sheet.
     * @param lastKnownOffsetY  The last known offset of the bottom sheet.
     * @param lastKnownProgress The last known sliding progress of the bottom sheet.
     */
    override fun onBottomSheetStateChanged(bottomSheet: View, newState: Int, lastKnownOffsetY: Float, lastKnownProgress: Float) {
        // Called for both the quick view and the park bottom sheet.
        binding.mapControls.translationY = getSheetTranslationY()
        binding.locationAccessIndicator.translationY = getSheetTranslationY()
        // Views are compared by reference to tell the park sheet apart from the quick view, since
        // both report here.
        if (bottomSheet == bottomSheetFragment?.getSheetView()) {
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                binding.closeBottomSheetButton.visibility = View.VISIBLE
                binding.openingHoursToast.isClickable = false
            } else {
                binding.closeBottomSheetButton.visibility = View.GONE
                // When the sheet is not expanded, the toast accepts clicks only while it is
                // showing.
                binding.openingHoursToast.isClickable = binding.openingHoursToast.showing
            }
        }
    }

    /**
     * Called when a category is clicked in the tabbed pager.
     *
     * @param category The clicked category.
     * @param index    The zero-based index of the clicked category in its parent.
     */
    override fun onCategoryClicked(category: Category, index: Int) {
        // Category clicks are tracked only while the sheet is open.
        if (bottomSheetFragment?.isOpen() == true)
            Analytics.logScreenView(getScreenName(category), "park")
    }

    /**
     * Called when the top-view back button is pressed.
     *
     * @return True if the back press was handled, false otherwise.
     */
    override fun onBackPressed(): Boolean {
        // Handle back press on bottom sheet first
        if (bottomSheetFragment?.isOpen() == true) {
            // The interaction is tagged before peek() so the sheet records what caused the
            // collapse.
            bottomSheetFragment?.setPendingInteraction(BottomSheetInteraction.BACK_BUTTON)
            bottomSheetFragment?.peek()
            binding.closeBottomSheetButton.visibility = View.GONE
            return true
        }
        // Handle back press on POI selection
        return mapViewModel.clearSelection()
    }

    /**
     * Called when the sliding progress changes of a bottom sheet.
     *
     * @param bottomSheet The view of the bottom sheet.
     * @param offsetY     The slide offset in pixels of the bottom sheet.
     * @param progress    The sliding progress of the bottom sheet relative to its peek height.
     */
    override fun onSlide(bottomSheet: View, offsetY: Float, progress: Float) {
        // Called for both the quick view and the park bottom sheet.
        if (bottomSheet == bottomSheetFragment?.getSheetView()) {
            // Buttons fade 1.5 times faster than the slide: at progress 0.4 alpha is 0.4, and at
            // about 0.67 they are fully transparent.
            binding.mobileKeyButton.alpha = 1f - 1.5f * progress
            binding.searchButton.alpha = 1f - 1.5f * progress
            binding.openingHoursToast.alpha = 1f - 1.5f * progress
            // The pager fades in three times faster than the slide: progress 0.2 gives alpha 0.6,
            // and it is fully opaque from progress 1/3 on.
            bottomSheetFragment?.getTabbedPager()?.viewPager?.alpha =
                progress * 3
        }
        binding.mapControls.translationY = getSheetTranslationY()
        binding.locationAccessIndicator.translationY = getSheetTranslationY()
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     * any views in the fragment.
     * @param container          If non-null, this is the parent view that the fragment's
     * UI should be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     *
     * @return Return the View for the fragment's UI.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ParkBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Subscriptions and sheet callbacks write into binding, so they are released before _binding
     * is cleared. gpsStatusObservable is assigned in onViewCreated, which always precedes this.
     */
    override fun onDestroyView() {
        disposables.clear()
        quickViewFragment?.removeCallback(this)
        bottomSheetFragment?.removeCallback(this)
        gpsStatusObservable.unregister(requireContext())
        bottomSheetFragment = null
        memoListFragment = null
        quickViewFragment = null
        mapFragment = null
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        resumeDisposables.clear()
        bottomSheetFragment?.onPauseSheet()
    }

    override fun onResume() {
        super.onResume()
        // Arguments are handled on each resume, so an action delivered while paused still runs.
        handleArguments()
        bottomSheetFragment?.setOnCategoryClickListener(this)
        binding.mapControls.translationY = getSheetTranslationY()
        binding.locationAccessIndicator.translationY = getSheetTranslationY()
        val context = requireContext()
        // Feed handlers are attached only when the memo list fragment exists.
        memoListFragment?.also {
            resumeDisposables.add(subscribeToService(context, wisService, EmergencyFeedHandler(it)))
            resumeDisposables.add(subscribeToService(context, mobileOrderService, MemoOrderFeedHandler(requireContext(), it, pointOfInterestService)))
        }
        Analytics.logScreenView("/park", "park", "ParkFragment")
    }

    /**
     * Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle)
     * has returned, but before any saved state has been restored in to the view.
     *
     * @param view               The View returned by onCreateView.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(requireActivity().window) {
            // Light status bar appearance is turned off, giving light icons over the map.
            WindowCompat.getInsetsController(this, decorView).isAppearanceLightStatusBars = false
        }
        ViewCompat.setOnApplyWindowInsetsListener(view) { view, compat ->
            applyWindowInsets(view, compat)
        }
        ViewCompat.requestApplyInsets(view)

        binding.searchButton.setOnClickListener(this::openSearch)
        binding.openingHoursToast.apply {
            setOnClickListener(this@ParkFragment::openOpeningHours)
            setOnAnimationFinishCallback(this@ParkFragment::onOpeningHoursAnimationFinished)
        }
        val view = binding.root
        fun bindOpeningHoursSubscription(){ disposables.add(wisService.feed().toObservable()
            .dataValues()
            .flatMap { it.openingHours?.let { hours -> Observable.just(hours) } ?: Observable.empty() }
            .subscribeBy(
                onError = Timber.Forest::e,
                onNext = { openingHours ->
                    if (!OpeningHoursStore.isShown(openingHours)) {
                        binding.openingHoursToast.setOpeningHours(openingHours)
                        if (isResumed) {
                            binding.openingHoursToast.show()
                        }
                    OpeningHoursStore.markShown(openingHours)
                } }
            ))
        }
        // The opening-hours feed is bound only after a layout pass. The listener removes itself on
        // first call, so the subscription is added once per view.
        if (!view.isLaidOut || view.isLayoutRequested) {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v.removeOnLayoutChangeListener(this)
                    bindOpeningHoursSubscription()
                }
            })

        } else {
            bindOpeningHoursSubscription()
        }

        binding.mobileKeyButton.apply {
            setIcon(IconCode.MOBILEKEY)
            setOnClickListener(this@ParkFragment::openMobileKey)
        }
        collectInViewLifecycle {
            mobileKeyService.stateFlow.collect{ data ->
                binding.mobileKeyButton.visibility = if(data is Resource.ResourceSuccess && !data.data.isNullOrEmpty())
                    View.VISIBLE
                else
                    View.GONE
            }
        }
        // These casts are non-null: the layout must declare each child fragment with a matching
        // type.
        mapFragment = childFragmentManager.findFragmentById(R.id.mapFragment) as MapFragment
        binding.locationAccessIndicator.setOnIconButtonClickListener(::onLocationIndicatorClick)
        val withinBoundsDisposable = locationTracker.locationSubject
            .map { isNearAnyGeofence(it) }
            .distinctUntilChanged()
            .subscribeBy(onNext = ::onWithinBoundsChanged)
        val trackingModeDisposable = mapViewModel.trackingModeState
            .distinctUntilChanged()
            .subscribeBy(onNext = ::onMapTrackingChanged)
        gpsStatusObservable = ProviderStateReceiver(requireContext())
        val providerStateDisposable = gpsStatusObservable.providerStates
            .subscribeBy(onNext = ::onLocationEnabledChanged)
        // All three subscriptions live until onDestroyView clears them.
        disposables.addAll(trackingModeDisposable, withinBoundsDisposable, providerStateDisposable)
        memoListFragment = childFragmentManager.findFragmentById(R.id.memoListFragment) as MemoListFragment

        // Collect quick view fragment callbacks
        quickViewFragment = childFragmentManager.findFragmentById(R.id.quickViewFragment) as QuickViewFragment
        if (quickViewFragment != null && mapFragment != null) {
            quickViewFragment!!.addCallback(this)
        }

        // Observe updates to the tab bar's height
        bottomSheetFragment = childFragmentManager.findFragmentById(R.id.bottomSheetFragment) as ParkBottomSheetFragment
        bottomSheetFragment?.getTabbedPager()?.apply {
            // Peek height is recomputed on every layout of the tab bar, so the sheet always peeks
            // exactly to the tab bar's bottom.
            addGlobalLayoutListener {
                updatePeekHeight()
            }
        }

        // Collect park sheet callbacks
        bottomSheetFragment?.addCallback(this)
        binding.closeBottomSheetButton.setOnClickListener(this::onBottomSheetCloseClick)
        binding.mapControls.translationY = getSheetTranslationY()
        binding.locationAccessIndicator.translationY = getSheetTranslationY()
        // Consent is checked on every view creation. The dialog appears only when consent is
        // required and no decision is stored.
        Usercentrics.isReady(
            { status -> onUsercentricsReady(status) },
            { error -> onUsercentricsError(error) }
        )
    }
}
