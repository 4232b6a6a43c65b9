package nl.zallebex.android.app.components.menu_menu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import app.icons.IconCode
import nl.zallebex.android.app.components.icon.IconView
import res.AnimRes
import res.Layouts
import res.StringKeys
import res.ViewIds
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
		// The layout is inflated in the constructor, so label and search icon exist before any XML
		// children are added.
		inflate(context, Layouts.searchBar, this)
		label = findViewById(ViewIds.searchLabel)
		label.text = context.resources.getString(StringKeys.searchBarPlaceholder)
		searchIcon = findViewById(ViewIds.searchIcon)
		searchIcon?.setIcon(IconCode.SEARCH)
	}

	override fun onFinishInflate() {
		super.onFinishInflate()
		// Looked up after inflation finishes; if no view has this id, it stays null and the calls
		// below are skipped.
		restaurantIcon = findViewById(ViewIds.restaurantIcon)
		restaurantIcon?.setIcon(IconCode.RESTAURANT_RESERVATION)
		restaurantIcon?.setOnClickListener { view: View ->
			openOpeningHours(this, view)
		}
	}

	fun animateIcon() {
		// A new Animation is loaded on each call, so the icon animation starts again every time.
		val animation = AnimationUtils.loadAnimation(context, AnimRes.restaurantIconAnimation)
		restaurantIcon?.startAnimation(animation)
	}

	private fun configureOpeningHoursRoute(builder: RouteIntent.Builder) {
		builder.path("/opening-hours")
	}

	private fun openOpeningHours(bar: SearchBar, view: View) {
		// The route is built and started with the bar's context, not the clicked view's.
		val intent = RouteIntent.from(bar.context) { configureOpeningHoursRoute(this) }
		bar.context.startActivity(intent)
	}
}
