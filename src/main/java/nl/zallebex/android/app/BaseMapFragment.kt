package nl.zallebex.android.app

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.injection.StorageInjector
import app.memolist.binding.MemoListMembersInjector
import app.storage.StorageHook
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import nl.zallebex.android.app.components.map.MapFragment
import nl.zallebex.android.domains.park.memolist.MemoListFragment
import park.ParkFragment

/**
 * The Hilt-style base of the park tab's fragments (as Hilt generates one per entry point): on attach
 * the fragment component, built from its activity's component, injects it, and its view models come
 * from the component's view model factories.
 */
abstract class BaseMapFragment(@LayoutRes contentLayoutId: Int = 0) : Fragment(contentLayoutId), GeneratedComponentManagerHolder {
    private val componentManager by lazy { FragmentComponentManager(this) }
    private var injected = false

    override fun componentManager(): FragmentComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (injected) return
        injected = true
        when (this) {
            is MapFragment -> (generatedComponent() as StorageInjector).injectMapFragment(this)
            is ParkFragment -> (generatedComponent() as StorageHook).injectParkFragment(this)
            is MemoListFragment -> (generatedComponent() as MemoListMembersInjector).injectMemoListFragment(this)
        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)
}
