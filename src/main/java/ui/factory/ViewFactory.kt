/*
 * Maps item view types to views: FactoryViewType yields a FactoryItemView, and any other type
 * throws IllegalArgumentException.
 */
package ui.factory

import items.ItemView
import items.ItemViewFactory
import items.ViewType
import android.content.Context
import widget.FactoryItemView

internal object ViewFactory : ItemViewFactory {
    override fun createView(viewType: ViewType, context: Context): ItemView {
        return when (viewType) {
            FactoryViewType -> FactoryItemView(context)
            else -> throw IllegalArgumentException("Unsupported view type")
        }
    }
}
