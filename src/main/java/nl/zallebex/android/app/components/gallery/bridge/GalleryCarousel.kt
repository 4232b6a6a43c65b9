/*
 * Opens an image carousel for a list of gallery items, starting at the item whose ID was passed,
 * and links it to the thumbnail registered for the current item. present starts the carousel with
 * a shared element transition from that thumbnail, or without one from the current React activity
 * when the thumbnail or its transition name is missing. registerSelf also subscribes to
 * Application activity lifecycle callbacks, and when the carousel's own activity starts, its enter
 * transition is postponed until the thumbnail next draws. release undoes that subscription.
 */
package nl.zallebex.android.app.components.gallery.bridge

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.transition.Transition
import android.view.ViewTreeObserver
import android.widget.ImageView
import app.gallery.GalleryCarousel as BaseGalleryCarousel
import com.facebook.react.bridge.ReactContext
import app.extensions.getApplication
import app.extensions.requireActivity
import gallery.carousel.GalleryItem
import logging.Logger
import transition.TransitionListenerAdapter
import view.holder.ViewProvider
import util.indexOfItem

/**
 * Carousel component to display album contents in
 */
internal class GalleryCarousel(
    namespace: String,
    itemId: String,
    items: List<GalleryItem>
) : BaseGalleryCarousel(
    namespace,
    items,
    indexOfItem(itemId, items)
), Application.ActivityLifecycleCallbacks {

    /**
     * Only acts when the current item's thumbnail is still attached; otherwise the activity starts
     * without postponing, and no shared element mapping is set.
     */
    private fun startSharedTransition(activity: Activity) {
        val provider = ViewProvider()
        findThumbnail(getCurrentItem().fileId)?.imageView?.let { view ->
            if (view.isAttachedToWindow) {
                provider.setView(view)
                activity.let {
                    it.postponeEnterTransition()
                    it.setExitSharedElementCallback(provider)
                    // The completion listener clears this callback and removes itself once the
                    // exit transition ends.
                    it.window.sharedElementExitTransition.addListener(
                        SharedTransitionListener(
                            it
                        )
                    )
                }
                // The pre-draw listener releases the postponed transition. requestLayout makes sure
                // a layout and draw pass follows.
                view.viewTreeObserver.addOnPreDrawListener(
                    SharedPreDrawListener(
                        view,
                        activity
                    )
                )
                view.requestLayout()
            }
        }
    }

    private var registeredApplication: Application? = null

    override fun registerSelf() {
        super.registerSelf()
        // Registration is skipped, and registeredApplication stays null, when no thumbnail exists
        // for the current item.
        getCurrentContext()?.getApplication()?.let {
            it.registerActivityLifecycleCallbacks(this)
            registeredApplication = it
        }
    }

    /**
     * Unregisters from the Application that registerSelf registered with.
     */
    override fun release() {
        super.release()
        registeredApplication?.let {
            it.unregisterActivityLifecycleCallbacks(this)
        }
        registeredApplication = null
    }

    private class SharedPreDrawListener(
        private val imageView: ImageView,
        private val activity: Activity
    ) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // Removes itself first so the transition starts only on the first draw pass; returning
            // true lets that frame draw.
            imageView.viewTreeObserver.removeOnPreDrawListener(this)
            activity.startPostponedEnterTransition()
            return true
        }
    }

    private class SharedTransitionListener(
        private val activity: Activity
    ) : TransitionListenerAdapter() {
        override fun onTransitionCompleted(transition: Transition) {
            activity.window.sharedElementExitTransition.removeListener(this)
            activity.setExitSharedElementCallback(null)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // Lifecycle callbacks arrive for every activity in the application, so only the carousel's
        // own activity triggers the transition.
        if (activity == getActivity()) {
            startSharedTransition(activity)
        }
    }

    /**
     * The remaining lifecycle callbacks are required by the interface and do nothing here.
     */
    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    private fun getActivityFrom(thumbnailView: GalleryThumbnailView): Activity {
        return thumbnailView.context.requireActivity()
    }

    /**
     * Null when no thumbnail is registered for the current item or its view has been collected.
     */
    private fun getCurrentContext(): Context? {
        return findThumbnail(getCurrentItem().fileId)?.context
    }

    private fun findThumbnail(key: String): GalleryThumbnailView? {
        return GalleryThumbnailRegistry.instance.getView(key)
    }

    fun present(reactContext: ReactContext) {
        findThumbnail(getCurrentItem().fileId)?.let { view ->
            view.imageView.transitionName?.let { name ->
                view.imageView.let {
                    // Uses the activity that hosts the thumbnail, not the React context's current
                    // activity.
                    startWithTransition(getActivityFrom(view), it, name)
                }
                // Returns so that the fallback without a transition below runs only when the
                // thumbnail or its transition name is missing.
                return
            }
        }
        Logger.apply {
            log("Thumbnail missing for ${getCurrentItem().fileId}, try to open carousel without transition")
            reactContext.currentActivity?.let {
                start(it)
            } ?: log("No current react activity found. Aborting opening carousel.")
        }

    }


    /**
     * Does nothing when the current item's thumbnail cannot be found.
     */
    fun dismiss() {
        findThumbnail(getCurrentItem().fileId)?.let { view ->
            getActivityFrom(view).let {
                finishParent(it)
            }
        }
    }
}
