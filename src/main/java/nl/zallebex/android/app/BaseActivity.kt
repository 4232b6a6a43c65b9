package nl.zallebex.android.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.contract.LaunchActivityInjector
import app.contract.RootActivityInjector
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import sailor.Sailor

/**
 * Base of the app's own activities, as Hilt generates it: the activity's component is built from
 * the application's graph and fills the activity's fields before its onCreate runs. An activity
 * with a content layout shows it, with the screen of its initial route in the layout's container.
 */
abstract class BaseActivity : AppCompatActivity(), GeneratedComponentManagerHolder {
    private val componentManager by lazy { ActivityComponentManager(this) }
    private var injected = false

    init {
        addOnContextAvailableListener { inject() }
    }

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    /** The layout shown on create; 0 for none. */
    open fun getContentLayoutId(): Int = 0

    /** The route whose screen the content layout shows; null for none. */
    open fun getInitialRoute(): String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = getContentLayoutId()
        if (layoutId == 0) return
        setContentView(layoutId)
        val route = getInitialRoute()
        if (route != null && savedInstanceState == null) {
            val screen = Sailor.getNavigator().createScreen(route, intent.getBundleExtra("arg_launch_options"))
            supportFragmentManager.beginTransaction().replace(R.id.container, screen).commit()
        }
    }

    private fun inject() {
        if (injected) return
        injected = true
        when (this) {
            is LaunchActivity -> (generatedComponent() as LaunchActivityInjector).injectLaunchActivity(this)
            is RootActivity -> (generatedComponent() as RootActivityInjector).injectRootActivity(this)
        }
    }
}
