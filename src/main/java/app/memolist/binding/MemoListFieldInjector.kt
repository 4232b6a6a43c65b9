/*
 * Static setters that hand a MemoListFragment its connectivity monitor, DrataLio repository and
 * point-of-interest service. @JvmStatic lets Java callers reach them without going through the
 * object's INSTANCE. The setters are independent of each other, and each call replaces the field's
 * current value.
 */
package app.memolist.binding

import app.dratalio.DrataLioRepository
import app.network.ConnectivityMonitor
import app.poi.PointOfInterestService
import nl.zallebex.android.domains.park.memolist.MemoListFragment

/** Writes MemoListFragment's fields, each setter the field of its name. */
object MemoListFieldInjector {
    @JvmStatic
    fun setConnectivityObserver(fragment: MemoListFragment, connectivityMonitor: ConnectivityMonitor) {
        fragment.connectivityObserver = connectivityMonitor
    }

    @JvmStatic
    fun setDrataLioService(fragment: MemoListFragment, drataLioService: DrataLioRepository) {
        fragment.drataLioService = drataLioService
    }

    @JvmStatic
    fun setPointOfInterestService(fragment: MemoListFragment, pointOfInterestService: PointOfInterestService) {
        fragment.pointOfInterestService = pointOfInterestService
    }
}
