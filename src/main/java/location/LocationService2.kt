/*
 * Builds and publishes LocationData for the device while also logging when the device enters or
 * leaves the park. At construction it seeds an empty value and starts location updates. It then
 * subscribes twice to the LocationPublisher: once through combineNearby, together with the
 * point-of-interest and Wis services, to publish combined data, and once to map raw locations to
 * an in-park flag for analytics. start and stop forward to BaseService and switch the publisher's
 * updates on or off.
 */
package location

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import analytics.Analytics
import app.extensions.dateHourKey
import app.extensions.toAmsterdamTime
import app.identity.IdentityService
import app.location.combineNearby
import app.network.ConnectivityMonitor
import app.poi.PointOfInterestService
import app.polling.BaseService
import app.wis2.WisService
import geofence.data.Geofences
import geofence.data.LocationData
import java.time.ZonedDateTime
import location.publisher.LocationPublisher
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.subscribeBy

class LocationService2(
        identityService: IdentityService,
        wisService: WisService,
        pointOfInterestService: PointOfInterestService,
        connectivityObserver: ConnectivityMonitor
) : BaseService<LocationData>(identityService, connectivityObserver) {

    private val locationProvider = LocationPublisher()
    private val disposables = CompositeDisposable()

    init {
        // An empty LocationData is set before any location arrives; source also falls back to
        // empty whenever value is null.
        seedValue(LocationData.empty())

        // Updates begin as soon as the service is constructed, not only when start() is called.
        locationProvider.startUpdates()

        val nearby = combineNearby(
                locationProvider,
                pointOfInterestService,
                wisService)
                .subscribeBy { applyParkState(it)  }

        // Maps each location to whether it lies inside the park, logging only changes
        val inPark = locationProvider.locationSubject.map(ParkCheckMapper)
                .distinctUntilChanged()
                .subscribeBy { logParkState(it) }
        // Both subscriptions are kept in one CompositeDisposable so they can be disposed together.
        disposables.addAll(nearby, inPark)
    }

    private fun applyParkState(data: LocationData) {
        publish(data)
    }

    private fun logParkState(isInsidePark: Boolean) {
        val state = if (isInsidePark) "inside_park" else "outside_park"
        val time = ZonedDateTime.now()
        // The hour key is taken from the current time converted to Amsterdam time, not from
        // device-local time.
        val date = time.toAmsterdamTime().dateHourKey()
        Analytics.track(state, date)
    }

    /**
     * A stateless singleton, so the same mapper is shared by every subscription; each location
     * gets a fresh Geofences that decides membership.
     */
    private object ParkCheckMapper : Function<Location, Boolean> {
        override fun apply(location: Location): Boolean {
            return Geofences(location).isInsidePark()
        }
    }


    override fun isGated(): Boolean {
        return true
    }

    /**
     * No fetch happens here; the source just re-emits the current published value.
     */
    override val source: Single<LocationData>
        get() = Single.just(value ?: LocationData.empty())

    override fun shouldRetainValue() = true

    fun isOptional() = false

    fun isEnabledByDefault() = true
    fun isSticky() = false

    /**
     * Returns the publisher's last location, which may be null before any fix.
     */
    fun getLocation(): Location? {
        return locationProvider.lastLocation
    }

    /**
     * requestCode is ignored, and results are matched to permissions by index, where a missing
     * result counts as not granted. For example, permissions [fine, coarse] with results [denied,
     * granted] track coarse_location.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Fine is checked first, so a grant of both permissions is tracked as fine_location.
        val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
        if (granted.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            Analytics.track("location_permission", "fine_location")
        } else if (granted.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Analytics.track("location_permission", "coarse_location")
        } else {
            Analytics.track("location_permission", "denied")
        }
    }

    override fun start() {
        super.start()
        locationProvider.startUpdates()
    }

    override fun stop() {
        super.stop()
        locationProvider.stopUpdates()
    }

    override val name: String
        get() = "LocationService"

    override val intervalSeconds: Long
        get() = 99999L

    fun isRetryable(): Boolean {
        return true
    }
}
