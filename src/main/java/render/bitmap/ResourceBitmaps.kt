package render.bitmap

import nl.zallebex.android.app.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Decodes a new bitmap on every call; nothing is cached here.
 */
public object ResourceBitmaps {
public fun loadDefaultBitmap(context: Context, isHistory: Boolean): Bitmap =
  when (isHistory) {
    true -> BitmapFactory.decodeResource(context.resources, R.drawable.history_marker)
    false -> BitmapFactory.decodeResource(context.resources, R.drawable.default_marker)
  }
}
