package app.map2

import android.graphics.Bitmap

/** A map icon's bitmap with the identifier under which the map and the icon cache reuse it. */
interface ReusableIcon {
    fun getReusableIdentifier(): String

    fun getBitmap(): Bitmap
}
