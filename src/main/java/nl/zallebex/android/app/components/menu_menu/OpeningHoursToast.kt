/*
 * Shows the opening hours as a popup whose visibility is driven by one animation. setOpeningHours
 * must run before show, because show does nothing while no hours are stored. The view registers
 * itself as the animation's listener. When the animation starts, the view becomes visible and
 * clickable. When it ends, the view is hidden, showing is cleared and the finish callback runs.
 * The visible text and its accessibility description are built from the same formatted from and to
 * times.
 */
package nl.zallebex.android.app.components.menu_menu

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import nl.zallebex.android.domains.wis.WISOpeningHours
import localization.ResourceStrings
import nl.zallebex.android.app.R
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Toast-popup to display the opening hours. */
class OpeningHoursToast : FrameLayout, Animation.AnimationListener {
	private var onFinishCallback: (() -> Unit)? = null
	var showing = false
		private set
	private var textView: TextView? = null
	private var animation: Animation? = null
	private var openingHours: WISOpeningHours? = null
	/**
	 * Formats times as two-digit, 24-hour hours and minutes; for example 9:05 in the evening
	 * becomes 21:05.
	 */
	private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.getDefault())

	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
		context,
		attrs,
		defStyleAttr
	) {
		inflate(context, R.layout.opening_hours_toast, this)
		textView = findViewById(R.id.opening_hours_text)
		animation = AnimationUtils.loadAnimation(context, R.anim.opening_hours_toast)
		animation?.setAnimationListener(this)
	}

	fun show() {
		if (openingHours != null) {
			startAnimation(animation)
		}
	}

	override fun onAnimationStart(animation: Animation?) {
		showing = true
		visibility = VISIBLE
		isClickable = true
	}

	/**
	 * The finish callback runs only after the view is already gone and no longer clickable.
	 */
	override fun onAnimationEnd(animation: Animation?) {
		showing = false
		isClickable = false
		visibility = GONE
		onFinishCallback?.invoke()
	}

	override fun onAnimationRepeat(animation: Animation?) {
		throw NotImplementedError()
	}

	fun setOnAnimationFinishCallback(callback: () -> Unit) {
		onFinishCallback = callback
	}

	/**
	 * Storing the hours here is what allows later show calls to start the animation.
	 */
	fun setOpeningHours(openingHours: WISOpeningHours) {
		this.openingHours = openingHours
		val from = openingHours.from
		val to = openingHours.to
		textView?.text = ResourceStrings.getString(
			context, R.string.opening_hours_toast_text,
			from.format(timeFormatter),
			to.format(timeFormatter)
		)
		textView?.contentDescription = ResourceStrings.getString(
			context, R.string.opening_hours_toast_description,
			from.format(timeFormatter),
			to.format(timeFormatter)
		)
	}
}
