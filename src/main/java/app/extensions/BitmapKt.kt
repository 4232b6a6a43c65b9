/*
 * Creates ARGB_8888 bitmaps by default from a width and height or from a Size, and turns a
 * bitmap's pixel dimensions back into an integer Size or a float SizeF.
 */
package app.extensions

import android.graphics.Bitmap
import android.util.Size
import android.util.SizeF

fun newBitmap(
    width: Int,
    height: Int,
    config: Bitmap.Config = Bitmap.Config.ARGB_8888,
): Bitmap {
    return Bitmap.createBitmap(width, height, config)
}

fun newBitmapFromSize(
    size: Size,
    config: Bitmap.Config = Bitmap.Config.ARGB_8888,
): Bitmap {
    return newBitmap(size.width, size.height, config)
}

fun Bitmap.toSize(): Size {
    return Size(width, height)
}

fun Bitmap.toSizeF(): SizeF {
    return SizeF(width.toFloat(), height.toFloat())
}
