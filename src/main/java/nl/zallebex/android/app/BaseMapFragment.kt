package nl.zallebex.android.app

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import nl.zallebex.android.app.components.map.MapFragment
import nl.zallebex.android.domains.park.memolist.MemoListFragment
import park.ParkFragment

/**
 * The Hilt-style base of the park tab's fragments (as Hilt generates one per entry point): on attach
 * the fragment component of its activity injects it, and its view models come from the component's
 * view model factories.
 */
abstract class BaseMapFragment(@LayoutRes contentLayoutId: Int = 0) : Fragment(contentLayoutId) {
    private var viewModelFactory: ViewModelProvider.Factory? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = (requireActivity() as MapFragmentInjector.Owner).fragmentComponent(this)
        when (this) {
            is MapFragment -> component.injectMapFragment(this)
            is ParkFragment -> component.injectParkFragment(this)
            is MemoListFragment -> component.injectMemoListFragment(this)
        }
        viewModelFactory = component.viewModelFactory(this, super.defaultViewModelProviderFactory)
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory ?: super.defaultViewModelProviderFactory
}

/** What the graph's fragment component does for the park tab's fragments. */
interface MapFragmentInjector {
    fun injectMapFragment(mapFragment: MapFragment)

    fun injectParkFragment(parkFragment: ParkFragment)

    fun injectMemoListFragment(memoListFragment: MemoListFragment)

    fun viewModelFactory(fragment: Fragment, delegate: ViewModelProvider.Factory): ViewModelProvider.Factory

    /** The activity that builds a fragment component for each of its fragments. */
    interface Owner {
        fun fragmentComponent(fragment: Fragment): MapFragmentInjector
    }
}
