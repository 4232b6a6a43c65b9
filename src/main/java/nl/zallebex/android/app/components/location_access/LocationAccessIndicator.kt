/*
 * A frame layout that inflates a single icon view and shows one of four location access states on
 * it. Setting state picks an icon code and a text color and pushes both to the icon view, and
 * click listeners are attached to the icon view alone.
 */
package nl.zallebex.android.app.components.location_access

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.icons.IconCode
import nl.zallebex.android.app.components.icon.IconView
import nl.zallebex.android.app.R
import theme.AppColors

internal class LocationAccessIndicator : FrameLayout {

    enum class LocationAccessState {
        DISABLED,
        UNKNOWN,
        IDLE,
        TRACKING
    }

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.location_access_indicator, this)

        iconView = findViewById(R.id.location_access_icon)!!

        // Assigning through the setter draws the first icon and color, because the property
        // initializer stores UNKNOWN in the backing field without running the setter; iconView
        // must be found before this line since the setter uses it.
        state = LocationAccessState.UNKNOWN
    }

    private val iconView: IconView

    /**
     * State of the indicator, updates the icon and its color as well
     */
    var state = LocationAccessState.UNKNOWN
        set(value) {

            field = value

            val iconCode: IconCode
            val iconColor: Int

            when (value) {
                // Disabled and unknown access share the stale icon and the same color.
                LocationAccessState.DISABLED,
                LocationAccessState.UNKNOWN -> {
                    iconCode = IconCode.LOCATION_STALE
                    AppColors.palette()
                    iconColor = 0xFFB71234.toInt()
                }

                LocationAccessState.IDLE -> {
                    iconCode = IconCode.LOCATION
                    AppColors.palette()
                    iconColor = 0xFF4D3928.toInt()
                }

                LocationAccessState.TRACKING -> {
                    iconCode = IconCode.LOCATION_TRACKING
                    AppColors.palette()
                    iconColor = 0xFF207EA3.toInt()

                }
            }

            iconView.apply {
                setIcon(iconCode)
                setTextColor(iconColor)
            }
        }

    /**
     * The listener goes on the icon view, so taps elsewhere in the frame do not reach it.
     */
    fun setOnIconButtonClickListener(listener: (View) -> Unit) {
        iconView.setOnClickListener(listener)
    }
}
