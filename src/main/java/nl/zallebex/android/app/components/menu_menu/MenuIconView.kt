/*
 * Renders a menu icon as a fixed square that centers its content, applies its own background
 * drawable and uses 24 as its text size. Every measure pass ignores what the parent asks for.
 */
package nl.zallebex.android.app.components.menu_menu

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import nl.zallebex.android.app.components.icon.IconView
import nl.zallebex.android.app.R

class MenuIconView : IconView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        setBackgroundResource(R.drawable.menu_icon_background)
        setGravity(Gravity.CENTER)
        setTextSize(24f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both incoming specs are discarded, so the width and height always come from this one
        // dimension resource, even under a match_parent parent.
        val size = resources.getDimensionPixelSize(R.dimen.menu_icon_size)
        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        )
    }
}
