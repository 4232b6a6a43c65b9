package app.memolist.binding

import app.dratalio.DrataLioRepository
import app.network.ConnectivityMonitor
import app.poi.PointOfInterestService
import nl.zallebex.android.domains.park.memolist.MemoListFragment

/** Writes MemoListFragment's fields: setPresenter, setHelper and setImageLoader fill the services of those names. */
object MemoListFieldInjector {
    @JvmStatic
    fun setPresenter(fragment: MemoListFragment, connectivityMonitor: ConnectivityMonitor) {
        fragment.connectivityObserver = connectivityMonitor
    }

    @JvmStatic
    fun setHelper(fragment: MemoListFragment, drataLioService: DrataLioRepository) {
        fragment.drataLioService = drataLioService
    }

    @JvmStatic
    fun setImageLoader(fragment: MemoListFragment, pointOfInterestService: PointOfInterestService) {
        fragment.pointOfInterestService = pointOfInterestService
    }
}
