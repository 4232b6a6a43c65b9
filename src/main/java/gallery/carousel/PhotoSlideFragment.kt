/*
 * Shows a full-size photo in a zoomable PhotoView. It follows the same argument and lifecycle path
 * as the other slides: the item comes from onAttach, the transition name and Glide load come in
 * onCreateView, and cleanup runs in onDestroyView and onDestroy. The fragment registers itself as
 * the view's scale listener and passes each scale change on to at most one listener set by the
 * host. resetScale lets the host bring the photo back to 1x, for example when the user swipes
 * away.
 */
package gallery.carousel

import analytics.Analytics
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.github.chrisbanes.photoview.OnScaleChangedListener
import com.github.chrisbanes.photoview.PhotoView
import `in`.ContextUtils
import nl.zallebex.android.app.R

class PhotoSlideFragment : BaseSlideFragment(), View.OnClickListener, OnScaleChangedListener {
    private var requestManager: RequestManager? = null
    private var animator: ValueAnimator? = null
    private var photoView: PhotoView? = null
    /**
     * The host's listener, held here so it can be set or replaced at any time while the PhotoView
     * keeps this fragment as its only listener.
     */
    private var scaleChangeListener: OnScaleChangedListener? = null
    override val transitionView: View
        get() = photoView
                ?: throw IllegalStateException("Transition started when transition view was still null")

    /**
     * Does nothing when the host has set no listener or has passed null.
     */
    override fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float) {
        scaleChangeListener?.onScaleChange(scaleFactor, focusX, focusY)
    }

    fun resetScale() {
        // Has no effect before onCreateView, while photoView is still null.
        photoView?.setScale(1F)
    }

    fun setOnScaleChangedListener(l: OnScaleChangedListener?) {
        scaleChangeListener = l
    }

    // Clicks are forwarded to the host activity when it listens for them.
    override fun onClick(v: View) {
        val activity = requireActivity()
        if (activity is View.OnClickListener) {
            activity.onClick(v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestManager = Glide.with(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.gallery_carousel_actionbar_photo, container, false)
        photoView = view.findViewById(R.id.gallery_carousel_actionbar_photo_photo)
        photoView?.let {
            // A missing transition name throws IllegalStateException before the photo is loaded.
            val transitionName = checkNotNull(arguments?.getString("transitionName")) {
                "Cannot start gallery_carousel_actionbar slide if transitionName is null"
            }
            it.transitionName = transitionName
            // Starts each new view at scale 1, so a recreated view does not begin zoomed.
            it.setScale(1F)

            if (ContextUtils.isValid(it.context)) {
                // Loads the full media URL, not the thumbnail. The item is set in onAttach, before
                // this runs, and the load is skipped when ContextUtils rejects the view's context.
                requestManager
                    ?.load(item!!.mediaUrl)
                    ?.into(it)
            }
            it.setOnClickListener(this)
            it.setOnScaleChangeListener(this)
        }
        return view
    }

    override fun onDestroy() {
        requestManager = null
        // Dropping the host listener here means no scale event reaches a host after the fragment
        // is destroyed.
        scaleChangeListener = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        animator?.cancel()
        animator = null
        // Both view listeners are removed and the Glide request is cleared before the view goes
        // away, so neither this fragment nor a late image load touches a detached view.
        photoView?.setOnClickListener(null)
        photoView?.setOnScaleChangeListener(null)
        photoView?.let { requestManager?.clear(it) }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to this slide logs the photo screen view again.
        Analytics.logScreenView(
            "/photography/photo",
            "photography",
            "GalleryCarouselPhotoSlideFragment",
        )
    }

    companion object {
        /**
         * The arguments match the other slide factories, so the base onAttach and onCreateView
         * read the same keys.
         */
        fun newInstance(
            item: GalleryItem,
            transitionName: String,
        ): BaseSlideFragment {
            val args = bundleOf(
                "item" to item,
                "transitionName" to transitionName,
            )
            val fragment = PhotoSlideFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
