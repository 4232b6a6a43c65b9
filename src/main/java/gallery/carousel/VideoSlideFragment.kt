/*
 * Plays an item's video in a PlayerView. A new ExoPlayer is built in onStart and released in
 * onStop, so the player exists only while the fragment is started. It is bound to the view but
 * never starts playing on its own. The host controls playback through pausePlayback and
 * resumePlayback and can set a controller visibility listener. That listener is kept in a field so
 * a view created later still receives it. The player view's bottom margin follows the bottom
 * system bar inset.
 */
package gallery.carousel

import analytics.Analytics
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import nl.zallebex.android.app.R

class VideoSlideFragment : BaseSlideFragment(), View.OnClickListener {
    private var player: ExoPlayer? = null
    private var playerView: PlayerView? = null
    /**
     * Kept here because the host may set the listener before onCreateView has created the player
     * view.
     */
    private var controllerVisibilityListener: PlayerView.ControllerVisibilityListener? = null
    override val transitionView: View
        get() = playerView
                ?: throw IllegalStateException("Transition started when transition view was still null")

    /**
     * Does nothing outside the window between onStart and onStop, because player is null then.
     */
    fun pausePlayback() {
        player?.pause()
    }

    fun resumePlayback() {
        player?.play()
    }

    /**
     * Applies the listener to the current view at once, and onCreateView applies it again to any
     * view created later.
     */
    fun setControllerVisibilityListener(l: PlayerView.ControllerVisibilityListener) {
        controllerVisibilityListener = l
        playerView?.setControllerVisibilityListener(l)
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
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.gallery_carousel_actionbar_video, container, false)
        playerView = view.findViewById(R.id.gallery_carousel_actionbar_video_player)
        playerView?.let {
            // Passes on whatever listener the host set earlier, which may still be null.
            it.setControllerVisibilityListener(controllerVisibilityListener)
            // A missing transition name throws IllegalStateException here.
            val transitionName = checkNotNull(arguments?.getString("transitionName")) {
                "Cannot start gallery_carousel_actionbar slide if transitionName is null"
            }
            it.transitionName = transitionName
            // The bottom margin is set to the bottom system-bar inset so the player controls sit
            // above the navigation bar. For example, a 48 px bar gives a 48 px bottomMargin. API
            // 30 and later read the typed insets, and older releases use the deprecated field.
            it.setOnApplyWindowInsetsListener { v, insets ->
                val inset = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
                } else {
                    @Suppress("DEPRECATION")
                    insets.systemWindowInsetBottom
                }
                // The cast throws ClassCastException if the parent does not give this view margin
                // layout params.
                val params = v.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = inset
                v.layoutParams = params
                // The insets are consumed so they are not passed on to the player view's children.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) WindowInsets.CONSUMED else insets.consumeSystemWindowInsets()
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        Analytics.logScreenView(
            "/photography/video",
            "photography",
            "GalleryCarouselVideoSlideFragment",
        )
    }

    override fun onStart() {
        super.onStart()
        // Building the player here and releasing it in onStop means a slide that is stopped, for
        // example one that is off screen, holds no player.
        preparePlayer()
    }

    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    private fun preparePlayer() {
        val player = ExoPlayer.Builder(requireContext()).build()
        // The player is attached to the view before it is prepared. If onCreateView did not find
        // the view, the player is still prepared but shows nothing.
        playerView?.player = player

        val mediaItem = MediaItem.fromUri(item!!.mediaUrl)
        player.setMediaItem(mediaItem)
        // With play-when-ready false, the video is prepared but only starts when resumePlayback is
        // called or the player controls start it.
        player.setPlayWhenReady(false)
        player.prepare()
        // Stored only after preparation, so pausePlayback and resumePlayback stay no-ops until
        // this point.
        this.player = player
    }

    private fun releasePlayer() {
        player?.release()
        // Setting player to null lets the next onStart build a fresh player and keeps pause and
        // resume calls from reaching the released one.
        player = null
    }

    companion object {
        /**
         * The arguments match the other slide factories, so the same keys serve the base class and
         * onCreateView.
         */
        fun newInstance(
            item: GalleryItem,
            transitionName: String,
        ): BaseSlideFragment {
            val args = bundleOf(
                "item" to item,
                "transitionName" to transitionName,
            )
            val fragment = VideoSlideFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
