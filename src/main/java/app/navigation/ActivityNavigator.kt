/*
 * Builds intents for the root activity or for a route path and starts them together, all through a
 * context that attach must set first; any call before attach throws, because context is an
 * uninitialised lateinit property.
 */
package app.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import app.contract.MainTab
import nl.zallebex.android.app.RootActivity
import routing.RouteIntent

/**
 * Navigator for routing to an activity.
 */
public abstract class ActivityNavigator {
    public lateinit var context: Context
        private set

    public open fun attach(context: Context) {
        this.context = context
    }

    public fun createRootIntent(
        mode: MainTab = MainTab.MAP,
        extras: Bundle = bundleOf(),
    ): Intent = Intent(context, RootActivity::class.java).apply {
        putExtras(extras)
        // Set after putExtras, so the mode always replaces any "arg_mode" key carried in extras.
        putExtra("arg_mode", mode.value)
    }

    public fun createRouteIntent(
        route: String,
        props: Bundle = bundleOf(),
    ): Intent = RouteIntent.from(context) {
        path(route)
        props(props)
    }

    public fun startIntents(
        vararg intents: Intent,
        options: Bundle? = null,
    ): Boolean {
        context.startActivities(intents, options)
        // Returns true whenever startActivities returns; a failure to start shows up only as an
        // exception.
        return true
    }
}
