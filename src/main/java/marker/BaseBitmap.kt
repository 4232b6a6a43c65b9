/*
 * Renders a marker's base bitmap by decoding the container drawable into a mutable copy and then
 * drawing the style's glyph over it in the icon font. The glyph is centred in a rectangle the size
 * of the bitmap, and that rectangle is shifted by the style's offset.
 */
package marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.RectF
import app.extensions.dipToPixelsByDensity
import app.extensions.drawCenteredText
import app.iconfont.toIconText
import mapmarker.MarkerStyle
import theme.AppFont
import ui.typeface.FontCache

/**
 * The marker without its labels: the container drawable with the marker's glyph drawn in its centre,
 * moved by the style's offset (in dp).
 */
fun renderBaseBitmap(context: Context, style: MarkerStyle.BaseStyle): Bitmap {
    // The copy is requested as mutable because the Canvas below draws into it.
    val bitmap = BitmapFactory.decodeResource(context.resources, style.container)
        .copy(Bitmap.Config.ARGB_8888, true)
    val paint = Paint().apply {
        color = style.markerIconColor
        // The size is given in dp and converted to pixels for the current density, so 24 dp
        // becomes 72 px at density 3.
        textSize = style.markerIconSize.dipToPixelsByDensity(context)
        isAntiAlias = true
        typeface = FontCache.loadTypeface(context, AppFont.ZALLEBEX_ICON)
    }
    // The rectangle spans the whole bitmap, so a zero offset centres the glyph exactly.
    val rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()).apply {
        offset(style.markerOffset.x.dipToPixelsByDensity(context), style.markerOffset.y.dipToPixelsByDensity(context))
    }
    android.graphics.Canvas(bitmap).drawCenteredText(style.markerIcon.toIconText()!!, rect, paint)
    return bitmap
}
