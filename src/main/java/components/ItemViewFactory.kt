package components

import android.content.Context
import items.ItemView

/** Creates the view for a view type. */
interface ItemViewFactory {
    fun createViewForType(viewType: ViewType, context: Context): ItemView
}
