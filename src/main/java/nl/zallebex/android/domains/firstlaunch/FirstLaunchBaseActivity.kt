/*
 * Wires FirstLaunchActivity into the dependency graph: a context-available listener registered at
 * construction asks the lazily built component manager for its component and injects through
 * CoreInjector.
 */
package nl.zallebex.android.domains.firstlaunch

import app.injection.CoreInjector
import com.garbenia.screen.SailorFragmentActivity
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/** FirstLaunchActivity's base, as Hilt generates it: the activity is injected before its onCreate runs. */
abstract class FirstLaunchBaseActivity : SailorFragmentActivity(), GeneratedComponentManagerHolder {
    private val componentManager by lazy { ActivityComponentManager(this) }
    private var injected = false

    init {
        addOnContextAvailableListener {
            // Guards against a second context-available callback, so the fields are injected at
            // most once per activity instance.
            if (!injected) {
                injected = true
                (generatedComponent() as CoreInjector).injectFirstLaunchActivity(this as FirstLaunchActivity)
            }
        }
    }

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()
}
