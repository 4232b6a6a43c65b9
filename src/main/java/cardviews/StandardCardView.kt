package cardviews

import android.content.Context
import items.ItemView

/** A view that app.cardvalidation.ViewFactory creates. */
class StandardCardView(context: Context) : ItemView(context)
