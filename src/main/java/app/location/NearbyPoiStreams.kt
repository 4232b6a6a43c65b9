package app.location

import android.location.Location
import app.extensions.dataValues
import app.poi.PointOfInterestService
import app.wis2.WisService
import geofence.data.Geofences
import geofence.data.LocationData
import location.publisher.LocationPublisher
import nl.zallebex.android.domains.poi.PointOfInterest
import nl.zallebex.android.domains.wis.WISPointOfInterestInfo
import io.reactivex.rxjava3.core.Observable

/**
 * Combines location updates with points-of-interest and WIS data into a single
 * [LocationData] stream that emits whenever any of them changes.
 */
internal fun combineNearby(
    locationPublisher: LocationPublisher,
    pointOfInterestService: PointOfInterestService,
    wisService: WisService,
): Observable<LocationData> {
    val locationUpdates = locationPublisher.locationSubject
    val pointsOfInterest = pointOfInterestService
        .pointsOfInterest()
        .toObservable()
        .dataValues()
    val wisFeedItems = wisService
        .feed()
        .toObservable()
        .dataValues()
        .map { it.items }

    // Joins the extra data objects to the location stream, one per association.
    val poiDistances = Observable.combineLatest(locationUpdates, pointsOfInterest) { location: Location, pois: List<PointOfInterest> ->
        buildPoiDistances(location, pois)
    }
    val waitTimes = Observable.combineLatest(locationUpdates, wisFeedItems) { location: Location, wisItems: List<WISPointOfInterestInfo> ->
        buildWaitTimes(location, wisItems)
    }

    // Joins all streams with the location stream.
    return Observable.combineLatest(locationUpdates, poiDistances, waitTimes) { location: Location, walkingDistances: Map<String, Int?>, geofences: Geofences ->
        buildSnapshot(location, walkingDistances, geofences)
    }
}

/**
 * Maps every POI with coordinates to its walking distance from the current location, keyed by POI id.
 * Distances are only calculated when the location is inside the geofence; otherwise they are null.
 */
private fun buildPoiDistances(currentLocation: Location, pois: List<PointOfInterest>): Map<String, Int?> {
    // The geofence check runs once per location update and applies to every POI, so distances are
    // either all calculated or all null.
    val isInsideGeofence = Geofences(currentLocation).isInsideGeofence()
    return pois
        .filter { it.coordinates != null }
        .associate {
            // Duplicate POI ids collapse into one key, the last POI in the list winning.
            it.id to when (isInsideGeofence) {
                true -> it.calculateDistance(currentLocation)
                false -> null
            }
        }
}

/** Maps every POI with a virtual queue to whether the current location is close enough to join it. */
private fun buildWaitTimes(currentLocation: Location, wisItems: List<WISPointOfInterestInfo>): Geofences {
    // Only items with a virtual queue get a key, so the `!!` below follows from this filter; on
    // duplicate ids the last item wins.
    val geofences = wisItems
        .filter { it.drataLio != null }
        .associate { it.id to it.drataLio!!.isWithinGeofence(currentLocation) }

    return Geofences(currentLocation, geofences)
}

/** Bundles the raw location with the derived per-POI data into a single snapshot. */
private fun buildSnapshot(
    currentLocation: Location,
    walkingDistances: Map<String, Int?>,
    geofences: Geofences,
) = LocationData(currentLocation, walkingDistances, geofences)
