package view.holder

import android.app.SharedElementCallback
import android.view.View

/** Maps the shared element of a transition to the one view that [provideView] gives. */
abstract class ViewHolder : SharedElementCallback() {
    abstract fun provideView(): View

    override fun onMapSharedElements(names: MutableList<String>?, sharedElements: MutableMap<String, View>?) {
        val name = names?.firstOrNull() ?: return
        sharedElements?.clear()
        sharedElements?.put(name, provideView())
    }
}
