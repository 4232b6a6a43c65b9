package sailor

import android.app.Application
import app.navigation2.Navigator
import app.registry.InstanceRegistry
import platform.ContextProvider
import sailorconfig.SailorConfig

/**
 * The navigation layer between the JavaScript side and the native screens: one navigator that
 * opens routes, and one coordinator that knows every live screen.
 */
class Sailor private constructor(val navigator: Navigator) {
    val coordinator = InstanceRegistry()

    companion object {
        lateinit var instance: Sailor
            private set

        val coordinator: InstanceRegistry
            get() = instance.coordinator

        @get:JvmName("navigatorOfInstance")
        val navigator: Navigator
            get() = instance.navigator

        fun getNavigator(): Navigator = instance.navigator

        fun start(
            application: Application,
            config: SailorConfig,
            contextProvider: ContextProvider,
            onStarted: () -> Unit,
        ) {
            instance = Sailor(config.createNavigator(contextProvider.context))
            onStarted()
        }
    }
}
