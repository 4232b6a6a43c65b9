/*
 * Decodes one of two marker images from app resources: the history icon when isHistory is true,
 * the default icon otherwise.
 */
package render.bitmap

import icons.RealmIcons
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

public fun loadDefaultBitmap(context: Context, isHistory: Boolean): Bitmap =
  when (isHistory) {
    true -> BitmapFactory.decodeResource(context.resources, RealmIcons.historyMarker)
    false -> BitmapFactory.decodeResource(context.resources, RealmIcons.defaultMarker)
  }
