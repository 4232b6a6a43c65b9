package mapsource

import app.dratalio.DrataLioRepository
import app.extensions.dataValues
import app.map.MapData
import app.poi.PointOfInterestService
import app.polling.Resource
import app.wis2.WisService
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asObservable
import nl.zallebex.android.domains.wis.WISFeed

/**
 * The map's data: the points of interest joined with the park's WIS feed and the guest's virtual
 * queue reservations, again on every change of any of them. The map waits for the points of interest;
 * without a feed or reservations yet, it shows the points without them.
 */
fun observeMapData(
    pointOfInterestService: PointOfInterestService,
    wisService: WisService,
    drataLioService: DrataLioRepository,
): Flowable<MapData> {
    val statuses = drataLioService.stateFlow
        .map { (it as? Resource.ResourceSuccess)?.data.orEmpty() }
        .asObservable()
    return Observable.combineLatest(
        pointOfInterestService.pointsOfInterest().toObservable().dataValues(),
        wisService.feed().toObservable().dataValues().startWithItem(WISFeed.createEmpty()),
        statuses,
    ) { pois, feed, reservations ->
        MapData.create(pois, feed.items, reservations, feed.event, feed.businessEvent)
    }.toFlowable(BackpressureStrategy.LATEST)
}
