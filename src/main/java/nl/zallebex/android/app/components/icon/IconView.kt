/*
 * A text view that shows one glyph from the app's icon font: the typeface is applied once the view
 * is inflated, and setIcon writes the icon's code as its only character.
 */
package nl.zallebex.android.app.components.icon

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.icons.IconCode
import theme.AppFont
import ui.typeface.FontCache

open class IconView : AppCompatTextView {

    constructor(context: Context) : this(context, null)

    init {
        includeFontPadding = false
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()

        FontCache.applyTypeface(context, AppFont.ZALLEBEX_ICON, this)
    }

    fun setIcon(icon: IconCode) {
        // The code's value becomes one character, which the icon typeface draws as the icon.
        text = icon.value.toChar().toString()
    }
}
