package reactevents

import android.util.Size
import com.facebook.react.ReactRootView
import com.facebook.react.views.view.ReactViewGroup

/**
 * Told when a screen's React root view attaches, detaches and changes its content size.
 */
interface ReactViewCallbacks {
    fun onReactViewAttached(reactRootView: ReactRootView)

    fun onReactViewDetached(reactRootView: ReactRootView)

    fun onContentSizeChanged(size: Size, container: ReactViewGroup)
}
