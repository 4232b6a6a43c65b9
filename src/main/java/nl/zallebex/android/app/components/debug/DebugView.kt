/*
 * A frame layout that inflates the debug layout, fills its version label with fixed text and
 * starts hidden, so something else must make it visible before it shows.
 */
package nl.zallebex.android.app.components.debug

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import nl.zallebex.android.app.R

/**
 * Debug view showing the app version, hidden by default
 */
@SuppressLint("SetTextI18n")
class DebugView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.debug_view, this)
        versionLabel = findViewById(R.id.versionLabel)!!
        versionLabel.text = "v5.18.0-prd (Build #10022807)"
        visibility = View.GONE
    }

    /**
     * Assigned in the three-argument constructor, which both shorter constructors reach by
     * delegation, so every constructor sets it.
     */
    private val versionLabel: TextView

}
