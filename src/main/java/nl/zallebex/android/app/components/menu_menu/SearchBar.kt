/*
 * Provides a search bar whose label and search icon are set up in the constructor. The restaurant
 * icon is looked up only in onFinishInflate, so it is found and wired only when the bar is
 * inflated from XML. Tapping that icon builds a route intent for the opening-hours path and starts
 * an activity with it. animateIcon plays an animation on the restaurant icon and does nothing if
 * that icon was never found.
 */
package nl.zallebex.android.app.components.menu_menu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import app.icons.IconCode
import nl.zallebex.android.app.components.icon.IconView
import nl.zallebex.android.app.R
import routing.RouteIntent

class SearchBar : FrameLayout {
	private val label: TextView
	private var searchIcon: IconView? = null
	private var restaurantIcon: IconView? = null

	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
		context,
		attrs,
		defStyleAttr
	) {
		inflate(context, R.layout.search_bar, this)
		// The !! makes construction throw if the inflated layout has no view with this id.
		label = findViewById(R.id.search_label)!!
		label.text = context.resources.getString(R.string.search_bar_placeholder)
		searchIcon = findViewById(R.id.search_icon)
		searchIcon?.setIcon(IconCode.SEARCH)
	}

	override fun onFinishInflate() {
		super.onFinishInflate()
		restaurantIcon = findViewById(R.id.restaurant_icon)
		restaurantIcon?.setIcon(IconCode.RESTAURANT_RESERVATION)
		restaurantIcon?.setOnClickListener { view: View ->
			openOpeningHours(this, view)
		}
	}

	/** Shows the bar again once the opening hours toast that covered it is gone. */
	fun show() {
		visibility = VISIBLE
	}

	fun animateIcon() {
		val animation = AnimationUtils.loadAnimation(context, R.anim.restaurant_icon_animation)
		restaurantIcon?.startAnimation(animation)
	}

	private fun configureOpeningHoursRoute(builder: RouteIntent.Builder) {
		builder.path("/opening-hours")
	}

	private fun openOpeningHours(bar: SearchBar, view: View) {
		val intent = RouteIntent.from(bar.context) { configureOpeningHoursRoute(this) }
		bar.context.startActivity(intent)
	}
}
