package widget

import android.content.Context
import items.ItemView

/** The view that ui.factory.ViewFactory creates. */
class FactoryItemView(context: Context) : ItemView(context)
