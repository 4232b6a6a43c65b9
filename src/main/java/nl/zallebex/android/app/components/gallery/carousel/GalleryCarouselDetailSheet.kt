/*
 * Hosts a details screen for the current file inside a bottom sheet that peeks 80 density-scaled
 * units. The screen is created when the view is built and starts with whatever file id was set
 * before that; afterwards setFileId and sliding push changes into it through updateProps. While
 * sliding, the screen's isOpen prop follows whether progress is above zero and is rewritten only
 * when that flips.
 */
package nl.zallebex.android.app.components.gallery.carousel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.extensions.scaleByDensity
import bottomsheet.BottomSheetFragment
import bottomsheet.BottomSheetCallback
import databinding.GalleryCarouselDetailSheetBinding
import sailor.Sailor
import app.screen.ScreenHandle
import nl.zallebex.android.app.R

/**
 * GalleryCarouselDetailSheet is a bottom sheet that shows detailed information
 *
 * The sheet always hosts the photography details screen for the current file.
 */
class GalleryCarouselDetailSheet : BottomSheetFragment<GalleryCarouselDetailSheetBinding>(),
    BottomSheetCallback {

    /**
     * Null until onCreateView runs, so setFileId called earlier only stores the id for the
     * screen's first props.
     */
    private var detailFragment: ScreenHandle? = null
    private var fileId: String? = null

    override fun getSheetView(): View = binding.bottomSheet
    override fun getPeekHeight(): Int = 80.scaleByDensity(requireContext())
    override fun getInitialState(): Int = BottomSheetBehavior.STATE_COLLAPSED
    /**
     * The activity turns hiding on through getBehavior().isHideable while fullscreen.
     */
    override fun isHideable(): Boolean = false

    override fun onSlide(bottomSheet: View, offsetY: Float, progress: Float) {
        // Example: with isOpen false, progress 0.1 sends isOpen true once; further positive values
        // send nothing until progress drops to 0 or below.
        val isOpen = detailFragment?.props?.getBoolean("isOpen") ?: false
        if (progress > 0 != isOpen)
            detailFragment?.updateProps(bundleOf("isOpen" to (progress > 0)))
    }

    /**
     * State changes need no handling here; only slide progress updates the screen.
     */
    override fun onBottomSheetStateChanged(bottomSheet: View, newState: Int, lastKnownOffsetY: Float, lastKnownProgress: Float) {
        return
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val transaction = childFragmentManager.beginTransaction()
        // fileId is null if setFileId has not yet run. Later ids reach the screen through
        // updateProps.
        val fragment = Sailor.instance.navigator.createScreen(
            "/photography/details",
            bundleOf(
                "fileId" to fileId,
                "isOpen" to false,
            ),
        )

        // replace removes any screen already in the container, so recreating the view does not
        // stack a second details screen.
        transaction.replace(R.id.fragment_container, fragment)
        detailFragment = fragment

        transaction.commit()

        // Paired with removeCallback in onDestroyView.
        addCallback(this)
        return view
    }

    override fun onDestroyView() {
        removeCallback(this)
        super.onDestroyView()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): GalleryCarouselDetailSheetBinding {
        return GalleryCarouselDetailSheetBinding.inflate(inflater, container, false)
    }

    fun setFileId(fileId: String) {
        this.fileId = fileId
        // The id is stored even while no screen exists, so a later onCreateView starts from it.
        detailFragment?.updateProps(bundleOf("fileId" to fileId))
    }
}
