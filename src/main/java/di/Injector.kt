package di

import app.navigation2.AppNavigator
import sailor.Sailor

/** What screens reach without being injected: the route table that Sailor started with. */
object Injector {
    fun navigator(): AppNavigator = Sailor.getNavigator() as AppNavigator
}
