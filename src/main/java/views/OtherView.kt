package views

import android.content.Context
import items.ItemView

/** A view that app.cardvalidation.ViewFactory creates. */
class OtherView(context: Context) : ItemView(context)
