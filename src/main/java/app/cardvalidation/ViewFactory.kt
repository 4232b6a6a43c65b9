/*
 * Creates a fresh item view for a view type, picking it by its CardViewType subtype and passing in
 * the caller's context.
 */
package app.cardvalidation

import android.content.Context
import items.ItemView
import components.ItemViewFactory
import components.ViewType
import views.OtherView
import cardviews.CompactCardView
import cardviews.StandardCardView

internal object ViewFactory : ItemViewFactory {
    /**
     * Any other ViewType throws, so a new type needs a branch here.
     */
    override fun createViewForType(viewType: ViewType, context: Context): ItemView = when (viewType) {
        is CardViewType.Standard ->
            StandardCardView(context)
        is CardViewType.Compact ->
            CompactCardView(context)
        is CardViewType.Other ->
            OtherView(context)
        else ->
            throw IllegalArgumentException("Unsupported view type")
    }
}
