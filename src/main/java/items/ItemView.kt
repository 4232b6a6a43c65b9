package items

import android.content.Context
import android.widget.FrameLayout

/** The base of the views that an [ItemViewFactory] creates. */
abstract class ItemView(context: Context) : FrameLayout(context)
