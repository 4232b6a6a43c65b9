package cardviews

import android.content.Context
import items.ItemView

/** A view that app.cardvalidation.ViewFactory creates. */
class CompactCardView(context: Context) : ItemView(context)
