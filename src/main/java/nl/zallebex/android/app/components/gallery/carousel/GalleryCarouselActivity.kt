/*
 * Shows the slides of a gallery, looked up by the intent's namespace, in a horizontal ViewPager2.
 * It keeps fullscreen mode, the toolbar, the status bar icons, the background colour and the
 * detail sheet in step with the current slide. Slides come from the gallery through the adapter.
 * Each photo or video slide reports zooming or controller visibility back here, which assigns
 * isFullscreen, and its delegate runs updateFullscreenUi when the value changes. The gallery must
 * be assigned in onCreate before the adapter, the page callback or menu actions read it, and it is
 * released in onDestroy.
 */
package nl.zallebex.android.app.components.gallery.carousel

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.app.SharedElementCallback
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.ViewGroupCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.media3.ui.PlayerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.github.chrisbanes.photoview.OnScaleChangedListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.extensions.applyTopInset
import app.extensions.hideToolbar
import app.extensions.showToolbar
import app.gallery.GalleryCarousel
import app.gallery.GalleryRegistry
import gallery.carousel.BaseSlideFragment
import gallery.carousel.MediaType
import gallery.carousel.PhotoSlideFragment
import gallery.carousel.VideoSlideFragment
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import view.holder.ViewHolder as SharedElementHolder
import databinding.ActivityGalleryCarouselBinding
import base.BaseActivity
import nl.zallebex.android.app.R

/**
 * GalleryCarouselActivity is the main carousel-style gallery viewer which displays
 * image and video slides in a `ViewPager2`.
 *
 * It requests a [GalleryCarousel] instance from [GalleryRegistry] and handles:
 * - Fullscreen mode and UI chrome (toolbar + window system bars)
 * - Sheet interactions to show/hide the detail fragment
 * - Dispatch of gallery callbacks (delete, slide change, close)
 */
class GalleryCarouselActivity : BaseActivity(), View.OnClickListener, OnScaleChangedListener,
    PlayerView.ControllerVisibilityListener {

    private lateinit var binding: ActivityGalleryCarouselBinding
    private lateinit var namespace: String
    /**
     * Assigned in onCreate only when the registry holds a gallery for the namespace; every lazy
     * member and callback reads it, so none may run before that point.
     */
    private lateinit var gallery: GalleryCarousel
    /**
     * Found in the layout by id at the end of onCreate; the null-safe calls skip sheet updates
     * until then.
     */
    private var detailSheet: GalleryCarouselDetailSheet? = null

    /**
     * Creates the inner fragment adapter used by the ViewPager2.
     *
     * @param [itemCount] Total number of slides available in the carousel.
     * @param [createFragment] Factory method to create a fragment for a given index.
     */
    private inner class SlideAdapter(
        private val itemCount: () -> Int,
        private val createFragment: (position: Int) -> Fragment,
    ) : FragmentStateAdapter(this@GalleryCarouselActivity) {
        /**
         * Evaluated on each call, so the count follows the gallery instead of a value captured
         * when the adapter was built.
         */
        override fun getItemCount(): Int = itemCount()
        override fun createFragment(position: Int): Fragment = createFragment.invoke(position)
    }

    /**
     * Built on first use in onCreate, after gallery is assigned; the factory registers this
     * activity as listener on each new photo or video slide, so zooming or toggling video controls
     * changes fullscreen.
     */
    private val slideAdapter: FragmentStateAdapter by lazy {
        return@lazy SlideAdapter(
            itemCount = { gallery.getItemCount() },
            createFragment = { position ->
                val slide = gallery.createItemView(position)
                if (slide is PhotoSlideFragment) slide.setOnScaleChangedListener(this)
                if (slide is VideoSlideFragment) slide.setControllerVisibilityListener(this)
                slide
            },
        )
    }

    private fun getCurrentSlide(): BaseSlideFragment {
        // FragmentStateAdapter tags its fragments "f" plus the item id, which defaults to the
        // position, so index 3 finds tag "f3"; the cast throws if no fragment with that tag
        // exists.
        return supportFragmentManager.findFragmentByTag("f${gallery.getCurrentIndex()}") as BaseSlideFragment
    }

    private fun getSlides(): List<BaseSlideFragment> {
        // Returns every slide fragment held by the activity's fragment manager, including pages
        // kept offscreen beside the visible one.
        return supportFragmentManager.fragments.filterIsInstance<BaseSlideFragment>()
    }

    /** Extract the namespace from the start intent; required to load a gallery. */
    private fun readNamespace(): String =
        intent.getStringExtra("namespace") ?: throw IllegalStateException(
            "namespace cannot be null, make sure you send the namespace with the intent",
        )

    /**
     * Listens for page changes. Adjusts the details fragment and
     * toggles full-screen depending on the active slide type.
     */
    private val pageChangeListener: ViewPager2.OnPageChangeCallback by lazy {
        return@lazy object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                // Acts only once scrolling has settled, so slides are not touched while a swipe is
                // still in progress.
                if (state != ViewPager2.SCROLL_STATE_IDLE) return

                // resetScale runs on every photo slide whose item fileId differs from the current
                // item's; slides with a null item also pass this filter.
                getSlides()
                    .filter { slide -> slide.item?.fileId != gallery.getCurrentItem().fileId }
                    .filterIsInstance<PhotoSlideFragment>()
                    .forEach(PhotoSlideFragment::resetScale)

                // The same selection for video slides, on which pausePlayback runs.
                getSlides()
                    .filter { slide -> slide.item?.fileId != gallery.getCurrentItem().fileId }
                    .filterIsInstance<VideoSlideFragment>()
                    .forEach(VideoSlideFragment::pausePlayback)
            }

            /**
             * Example: a video that cannot be downloaded, reached while fullscreen, only leaves
             * fullscreen and returns without resuming playback; a downloadable video enters
             * fullscreen and resumes; a photo keeps the current mode.
             */
            override fun onPageSelected(position: Int) {
                // report the selected position to the gallery
                gallery.notifySlide(position)

                // show the new information
                detailSheet?.setFileId(gallery.getCurrentItem().fileId)

                // leave fullscreen for items that cannot be downloaded
                if (!gallery.getCurrentItem().canDownload && isFullscreen) {
                    isFullscreen = false
                    // Taken only when fullscreen was on; a non-downloadable video reached outside
                    // fullscreen still falls through to the video branch below.
                    return
                }

                // fullscreen video content
                if (gallery.getCurrentItem().mediaType == MediaType.VIDEO) {
                    // The safe cast below skips resuming when the fragment under the current tag
                    // is not a video slide.
                    isFullscreen = true
                    (getCurrentSlide() as? VideoSlideFragment)?.resumePlayback()
                }
            }
        }
    }

    private val toolbar: Toolbar get() = binding.toolbar

    private val viewPager: ViewPager2 get() = binding.viewPager

    /**
     * Delegated to FullscreenObserver, so each assignment in this class can drive the toolbar,
     * sheet, status bar and background animation.
     */
    private var isFullscreen: Boolean by FullscreenObserver(false, this)

    private class FullscreenObserver(
        initialValue: Boolean,
        private val activity: GalleryCarouselActivity,
    ) : ObservableProperty<Boolean>(initialValue) {
        // ObservableProperty calls afterChange on every assignment, even with an equal value, so
        // only a changed value re-runs the animation. The initial false does not trigger it.
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (oldValue != newValue) activity.updateFullscreenUi()
        }
    }

    /** Show or hide the toolbar, optionally animated. */
    private fun applyBarsVisibility(hidden: Boolean, animated: Boolean) {
        if (hidden) toolbar.hideToolbar(animated) else toolbar.showToolbar(animated)
    }

    /** Toggle fullscreen, but only if the current slide allows downloading. */
    private fun toggleFullscreen() {
        // Items that cannot be downloaded keep their current mode on taps and zoom.
        if (!gallery.getCurrentItem().canDownload) return
        isFullscreen = !isFullscreen
    }

    /**
     * Animates the background and updates the toolbar, detail sheet and status bar
     * when the fullscreen mode changes.
     */
    private fun updateFullscreenUi() {
        // The sheet may be hidden only while fullscreen, so in normal mode it cannot be swiped
        // away.
        applyBarsVisibility(isFullscreen, true)
        (detailSheet?.getBehavior())?.isHideable = isFullscreen

        val containerToAnimate = viewPager
        val argbEvaluator = ArgbEvaluator()
        val animator = ObjectAnimator.ofObject(
            containerToAnimate, "backgroundColor",
            argbEvaluator, GALLERY_BACKGROUND_COLOR,
            Color.BLACK,
        )

        // The start and end colours passed above are replaced here by direction: entering
        // fullscreen fades the pager from the light gallery colour to black, and leaving fades
        // back.
        if (isFullscreen) {
            detailSheet?.getBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
            animator.setObjectValues(GALLERY_BACKGROUND_COLOR, Color.BLACK)
            // A black background needs light status bar icons, so dark icons are turned off here
            // and turned back on for the light background below.
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false
        } else {
            detailSheet?.getBehavior()?.state = BottomSheetBehavior.STATE_COLLAPSED
            animator.setObjectValues(Color.BLACK, GALLERY_BACKGROUND_COLOR)
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        }

        // The animator sets backgroundColor on the ViewPager through its setter over 220 ms.
        animator.setDuration(220L).start()
    }

    override fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float) {
        // Any zoom change outside fullscreen tries to enter it; zooming never leaves fullscreen.
        if (!isFullscreen) toggleFullscreen()
    }

    override fun finishAfterTransition() {
        // Registers a callback whose provideView returns the current slide's transition view, and
        // clears the exit callback once the shared elements are mapped.
        setEnterSharedElementCallback(object : SharedElementHolder() {
            override fun provideView(): View {
                return getCurrentSlide().transitionView
            }

            override fun onMapSharedElements(
                names: MutableList<String>?,
                sharedElements: MutableMap<String, View>?,
            ) {
                super.onMapSharedElements(names, sharedElements)
                setExitSharedElementCallback(null as SharedElementCallback?)
            }
        })
        // The caller receives the final index and file id with result code 100, and the gallery is
        // notified with the same intent before the transition starts.
        val result = Intent().apply {
            putExtra("index", gallery.getCurrentIndex())
            putExtra("itemId", gallery.getCurrentItem().fileId)
        }
        setResult(RESULT_CLOSED, result)
        gallery.notifyClose(RESULT_CLOSED, result)
        super.finishAfterTransition()
    }

    override fun onVisibilityChanged(visibility: Int) {
        // Visible video controls mean normal mode and hidden controls mean fullscreen, whether or
        // not the item can be downloaded.
        isFullscreen = visibility != View.VISIBLE
    }

    override fun onClick(v: View?) {
        toggleFullscreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requested before setContentView, as window features must be, so the toolbar overlays the
        // content.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY)
        binding = ActivityGalleryCarouselBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Compat dispatch delivers insets to the toolbar across API levels; the listener pads the
        // toolbar by the system bar top and consumes the insets so no further view receives them.
        ViewGroupCompat.installCompatInsetsDispatch(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            toolbar.applyTopInset(bars.top)
            return@setOnApplyWindowInsetsListener WindowInsetsCompat.CONSUMED
        }
        setSupportActionBar(toolbar)

        namespace = readNamespace()

        // check if the namespace exists, if not stop new views from opening as no gallery can be fetched
        val localGallery = GalleryRegistry.find(namespace)
        // Without a registered gallery nothing can be shown; finishing here leaves gallery
        // unassigned, which onDestroy checks before releasing.
        if (localGallery == null) {
            Log.e(TAG, "Gallery not found for namespace: $namespace. Finishing activity.")
            finish()
            return
        }
        gallery = localGallery

        // After recreation the fragment manager restores existing slides without calling the
        // adapter's factory, so the listeners are attached to them here.
        getSlides().forEach { slide ->
            if (slide is PhotoSlideFragment) slide.setOnScaleChangedListener(this)
            if (slide is VideoSlideFragment) slide.setControllerVisibilityListener(this)
        }

        viewPager.adapter = slideAdapter
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewPager.offscreenPageLimit = 1
        // Registered after this initial jump, so onPageSelected does not run for the starting
        // page; the detail sheet gets its file id directly at the end of onCreate instead.
        viewPager.setCurrentItem(gallery.getCurrentIndex(), false)

        viewPager.registerOnPageChangeCallback(pageChangeListener)

        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        supportPostponeEnterTransition()

        // wait for the first draw, then start the transition.
        viewPager.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            // The enter transition waits until the pager is about to draw, so the shared element
            // has a laid-out target; the listener removes itself so it runs once.
            override fun onPreDraw(): Boolean {
                viewPager.viewTreeObserver.removeOnPreDrawListener(this)
                supportStartPostponedEnterTransition()
                return true
            }
        })

        // The cast throws if the layout has no detail sheet fragment under this id.
        detailSheet = supportFragmentManager.findFragmentById(R.id.detail_sheet) as GalleryCarouselDetailSheet
        detailSheet?.setFileId(gallery.getCurrentItem().fileId)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.gallery_carousel_menu, menu)
        return true
    }

    override fun onDestroy() {
        // Guarded because onCreate can finish before gallery is assigned.
        if (::gallery.isInitialized) gallery.release()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finishAfterTransition()
            }

            R.id.action_delete -> {
                // Only the gallery is told the index; the pager and adapter are not refreshed
                // here.
                gallery.notifyDelete(gallery.getCurrentIndex())
            }
        }
        return true
    }

    companion object {

        private const val TAG = "GalleryCarouselActivity"

        /**
         * Result code passed both to setResult and to the gallery's close notification.
         */
        private const val RESULT_CLOSED = 100

        /**
         * Light background used outside fullscreen; black replaces it in fullscreen.
         */
        private const val GALLERY_BACKGROUND_COLOR = 0xFFFCF9F5.toInt()
    }
}
