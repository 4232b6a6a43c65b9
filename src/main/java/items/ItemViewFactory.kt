package items

import android.content.Context

/** Creates the view for a view type. */
interface ItemViewFactory {
    fun createView(viewType: ViewType, context: Context): ItemView
}
