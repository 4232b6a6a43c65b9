/*
 * Wires ResortsActivity into the dependency graph: the listener added in init takes the component
 * from the lazily built ActivityComponentManager and injects through its CoreHook interface.
 */
package nl.zallebex.android.domains.resorts

import app.core.CoreHook
import com.garbenia.screen.SailorFragmentActivity
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/** ResortsActivity's base, as Hilt generates it: the activity is injected before its onCreate runs. */
abstract class ResortsBaseActivity : SailorFragmentActivity(), GeneratedComponentManagerHolder {
    private val componentManager by lazy { ActivityComponentManager(this) }
    private var injected = false

    init {
        addOnContextAvailableListener {
            // The flag is set before injecting, so a later callback skips injection. Only a
            // ResortsActivity may extend this class, because the cast throws ClassCastException
            // for any other subclass.
            if (!injected) {
                injected = true
                (generatedComponent() as CoreHook).injectResortsActivity(this as ResortsActivity)
            }
        }
    }

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()
}
