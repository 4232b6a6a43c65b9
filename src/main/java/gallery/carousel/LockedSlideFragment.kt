/*
 * Shows a locked carousel entry as its thumbnail plus an upgrade action. newInstance puts the item
 * and a transition name into the arguments. The base onAttach reads the item, then onCreateView
 * reads the transition name, loads the thumbnail with Glide and wires the clicks. Taps on the
 * image go to the host activity, and the upgrade text opens the upgrade screen. onDestroyView
 * removes the image listener and clears the Glide request, and onDestroy drops the request
 * manager.
 */
package gallery.carousel

import analytics.Analytics
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import `in`.ContextUtils
import nl.zallebex.android.app.R
import upgrade.UpgradeActivity

class LockedSlideFragment : BaseSlideFragment(), View.OnClickListener {
    private var requestManager: RequestManager? = null
    private var animator: ValueAnimator? = null
    private var imageView: ImageView? = null
    private var upgradeView: TextView? = null
    /**
     * Throws until onCreateView has found the image view, or when the layout has no view with that
     * id, so the host must not start the transition before the view exists.
     */
    override val transitionView: View
        get() = imageView
                ?: throw IllegalStateException("Transition started when transition view was still null")

    // Clicks are forwarded to the host activity when it listens for them.
    override fun onClick(v: View) {
        val activity = requireActivity()
        if (activity is View.OnClickListener) {
            activity.onClick(v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made once per fragment instance, so a view recreated after onDestroyView reuses it.
        // onCreateView loads into it and onDestroyView clears its request.
        requestManager = Glide.with(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.gallery_carousel_actionbar_locked, container, false)
        imageView = view.findViewById(R.id.gallery_carousel_actionbar_image)
        imageView?.let {
            // A missing transition name throws IllegalStateException here, before any image is
            // loaded.
            val transitionName = checkNotNull(arguments?.getString("transitionName")) {
                "Cannot start gallery_carousel_actionbar slide if transitionName is null"
            }
            it.transitionName = transitionName

            if (ContextUtils.isValid(it.context)) {
                // The item is set in onAttach, which runs before onCreateView, so the non-null
                // assertion holds here. When ContextUtils reports the context as not valid,
                // nothing is loaded and the image stays empty.
                requestManager?.load(item!!.thumbnailUrl)?.into(it)
            }
            it.setOnClickListener(this)
        }
        upgradeView = view.findViewById(R.id.gallery_carousel_actionbar_locked_upgrade)
        upgradeView?.setOnClickListener { handleUpgradeClick() }
        return view
    }

    override fun onDestroy() {
        requestManager = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        animator?.cancel()
        animator = null
        // The click listener is removed and the Glide request for this view is cleared, so a load
        // that finishes late does not write into a destroyed view.
        imageView?.setOnClickListener(null)
        imageView?.let { requestManager?.clear(it) }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this slide logs the locked screen view again.
        Analytics.logScreenView(
            "/photography/locked",
            "photography",
            "GalleryCarouselLockedSlideFragment",
        )
    }

    private fun handleUpgradeClick() {
        // The source path is set inside the builder block, and the resulting intent is then
        // started from this fragment.
        UpgradeActivity.from(requireContext()) {
            source("/photography/upgrade")
        }.also { startActivity(it) }
    }

    companion object {
        /**
         * Returns the base type so a caller can keep locked, photo and video slides together. The
         * item goes into the bundle as a Parcelable and is read back in onAttach.
         */
        fun newInstance(
            item: GalleryItem,
            transitionName: String,
        ): BaseSlideFragment {
            val args = bundleOf(
                "item" to item,
                "transitionName" to transitionName,
            )
            val fragment = LockedSlideFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
