/*
 * Holds the map screen's state in RxJava subjects and works out which map features are active from
 * map data, favorites, the chosen category and the selection. Debounced map data feeds
 * refreshSignal, which rebuilds the bottom-sheet categories and, combined with favorites, category
 * and selectedFeatureState, gives the ids written to mapState.activeFeatures. activeFeatureState,
 * set by selectPointOfInterest, is copied into mapState.selectedFeature. Route and tracking
 * subjects change through loadRoute, clearRoute and the clear and toggle methods, and onCleared
 * disposes every subscription.
 */
package nl.zallebex.android.app.components.map

import analytics.Analytics
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import app.directions.DirectionsRepository
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.extensions.dataValues
import app.favorites.FavoritesService
import app.map.MapData
import app.polling.PollingEvent
import mapsource.observeMapData
import nl.zallebex.android.domains.park.bottomsheet.Category
import app.poi.PointOfInterestService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.BehaviorSubject
import app.dratalio.DrataLioRepository
import app.wis2.WisService
import java.util.concurrent.TimeUnit

class MapViewModel internal constructor(
    val pointOfInterestService: PointOfInterestService,
    wisService: WisService,
    drataLioService: DrataLioRepository,
    favoritesService: FavoritesService,
    private val directionsService: DirectionsRepository
) : ViewModel() {


    /**
     * It has no initial value, so the combinations that read it emit nothing until the first
     * debounced map data arrives.
     */
    val refreshSignal: BehaviorSubject<MapData> = BehaviorSubject.create()

    val trackingModeState: BehaviorSubject<MapTrackingMode> = BehaviorSubject.createDefault(MapTrackingMode.Idle)

    val mapState: BehaviorSubject<MapState> = BehaviorSubject.createDefault(MapState.EMPTY)

    val selectedFeatureState: BehaviorSubject<SelectedState> = BehaviorSubject.createDefault(SelectedState.NoSelection)

    val activeFeatureState: BehaviorSubject<SelectedState> = BehaviorSubject.createDefault(SelectedState.NoSelection)

    /**
     * The active selection wins over the plain one: with selected = SelectedId(a) and active =
     * SelectedId(b) the result is b, and with active NoSelection it is a.
     */
    val mapFeatureState: Observable<SelectedState> = Observable.combineLatest(
        selectedFeatureState,
        activeFeatureState
    ) { selected, active ->
        when (active) {
            is SelectedState.SelectedId -> active
            is SelectedState.NoSelection -> if (selected is SelectedState.SelectedId) selected else SelectedState.NoSelection
        }
    }

    /**
     * Current route rendering state for the map.
     */
    val routeState: BehaviorSubject<RouteState> = BehaviorSubject.createDefault(RouteState.RouteCleared)

    val selectedCategory: BehaviorSubject<String> = BehaviorSubject.createDefault("attraction")

    val bottomSheetItems: BehaviorSubject<List<Category>> = BehaviorSubject.createDefault(Category.buildCategories())

    private val disposables = CompositeDisposable()

    init {

        val dataChanges = observeMapData(
            pointOfInterestService,
            wisService,
            drataLioService,
        )

        // debounce passes a map data value on only after 3 seconds with no newer one, so a burst
        // of updates gives one refresh; errors and completion also reach refreshSignal and end it.
        disposables.add(
            dataChanges.toObservable()
                .debounce(3, TimeUnit.SECONDS)
                .subscribeBy(
                    onNext = { refreshSignal.onNext(it) },
                    onError = { refreshSignal.onError(it) },
                    onComplete = { refreshSignal.onComplete() },
                )
        )

        // The stored favorites count from the start; the service tells only of later changes.
        val favoriteIds = favoritesService.favorites().toObservable()
            .startWithItem(PollingEvent.Value(favoritesService.currentData().orEmpty()))

        // combineLatest waits until each of the four sources has emitted once, then recomputes the
        // id list whenever any of them changes.
        val activatedFeatureIds = Observable.combineLatest(
            refreshSignal,
            favoriteIds.dataValues(),
            selectedCategory,
            selectedFeatureState
        ) { mapData, favorites, category, selected ->

            // Selecting a poi with children -> activate its children
            if (selected is SelectedState.SelectedId) {
                // An unknown POI or an empty child list falls through to the category rules.
                val selectedPoi = this.pointOfInterestService.getPointOfInterest(selected.id)
                if (selectedPoi?.childIds?.isNotEmpty() == true) {
                    return@combineLatest selectedPoi.childIds
                }
            }

            // only selected FAV category
            if (category == "favorites") {
                return@combineLatest favorites.toList()
            }

            // poi filter regular categories
            mapData.getEntriesByCategory(category!!).map { it.id }
        }

        val activeFeaturesDisposable = activatedFeatureIds.subscribeBy(onNext = {
            updateActiveFeatures(it)
        })

        // The marker selection, not selectedFeatureState, is what ends up in
        // mapState.selectedFeature.
        val selectedFeatureDisposable = activeFeatureState.subscribeBy(onNext = {
            updateSelectedFeature(it)
        })

        val bottomSheetDisposable = refreshSignal
            .map { mapData ->
                Category.buildCategories(
                    event = mapData.event,
                    businessEvent = mapData.businessEvent,
                )
            }
            .subscribe { categories -> bottomSheetItems.onNext(categories) }

        disposables.addAll(
            activeFeaturesDisposable,
            selectedFeatureDisposable,
            bottomSheetDisposable,
        )
    }

    /**
     * Read, copy and emit run under the view model's lock, so this method and
     * updateSelectedFeature cannot overwrite each other's field when debounce delivers on its own
     * scheduler thread.
     */
    @Synchronized
    private fun updateActiveFeatures(ids: List<String>) {
        mapState.value?.copy(activeFeatures = ids)
            ?.let { mapState ->
                this.mapState.onNext(mapState)
            }
    }

    @Synchronized
    private fun updateSelectedFeature(selected: SelectedState) {
        mapState.value?.copy(selectedFeature = selected)?.let { mapState ->
            this.mapState.onNext(mapState)
        }
    }

    /**
     * Clears route or selection in priority order.
     * @return true if a selection was removed.
     */
    fun clearSelection(): Boolean {
        // Each call removes one level: a loaded route together with the marker selection first,
        // then the marker selection, then selectedFeatureState. After a route, clearing
        // selectedFeatureState takes a second call.
        return when {

            routeState.value is RouteState.RouteLoaded -> {
                clearRoute()
                activeFeatureState.onNext(SelectedState.NoSelection)
                true
            }

            activeFeatureState.value is SelectedState.SelectedId -> {
                activeFeatureState.onNext(SelectedState.NoSelection)
                true
            }

            selectedFeatureState.value is SelectedState.SelectedId -> {
                selectedFeatureState.onNext(SelectedState.NoSelection)
                true
            }

            else -> false
        }
    }

    /**
     * Clears route and selection.
     */
    fun dismissSelection() {
        // Once the route is cleared here, clearSelection skips its route branch and clears the
        // marker selection, or selectedFeatureState if there is none.
        if (routeState.value is RouteState.RouteLoaded) {
            clearRoute()
        }
        clearSelection()
    }

    fun setTrackingMode(newMapTrackingMode: MapTrackingMode) {
        trackingModeState.onNext(newMapTrackingMode)
    }

    fun selectPointOfInterest(id: String) {

        // return on tapping markers while route has been loaded and active
        if (routeState.value is RouteState.RouteLoaded) {
            return
        }

        // Only known POIs are logged, but the id is marked active even when the lookup returns
        // null.
        pointOfInterestService.getPointOfInterest(id)?.let { poi ->
            Analytics.logEvent(
                name = "select_marker",
                params = bundleOf(
                    "poi_name" to id,
                    "poi_category" to poi.category
                )
            )
        }

        activeFeatureState.onNext(SelectedState.SelectedId(id))
    }

    /**
     * Loads route and surface both the route and selection to the map.
     */
    suspend fun loadRoute(poiId: String) {
        // An unknown POI, or one without coordinates, ends the call with no state changed.
        val poi = pointOfInterestService.getPointOfInterest(poiId) ?: return
        val destination = poi.coordinates ?: return
        val routes = directionsService.fetchRoute(destination, poiId)

        // only select the poi if no errors have occurred
        clearRoute()
        // The old route is cleared first because selectPointOfInterest ignores taps while a route
        // is loaded; without that step the new POI would not be selected.
        selectPointOfInterest(poiId)
        routeState.onNext(RouteState.RouteLoaded(routes))
        // Loading a route always switches tracking to Follow.
        trackingModeState.onNext(MapTrackingMode.Follow)
    }

    fun toggleTrackingMode() {
        // Idle goes to Follow, and any other mode goes to Idle.
        val newMode = if (trackingModeState.value is MapTrackingMode.Idle) {
            MapTrackingMode.Follow
        } else {
            MapTrackingMode.Idle
        }
        trackingModeState.onNext(newMode)
    }

    override fun onCleared() {
        // Disposing stops the map data, favorites and refresh chains from writing to the subjects
        // after the view model is cleared.
        disposables.dispose()
        super.onCleared()
    }

    fun clearRoute() {
        routeState.onNext(RouteState.RouteCleared)
    }
}
