/*
 * Base for every carousel slide: on attach it reads the parcelled item stored under the "item"
 * argument key, failing fast when it is missing, and makes each subclass expose the view used for
 * the shared-element transition.
 */
package gallery.carousel

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment

abstract class BaseSlideFragment : Fragment() {
    // Read from the fragment arguments once the fragment is attached.
    var item: GalleryItem? = null
        private set

    abstract val transitionView: View

    override fun onAttach(context: Context) {
        super.onAttach(context)
        item =
            checkNotNull(requireArguments().getParcelable<GalleryItem>("item")) {
                "Cannot start gallery_carousel_actionbar slide if item is null"
            }
    }
}
