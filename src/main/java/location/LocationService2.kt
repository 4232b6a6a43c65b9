package location

import Kk.h
import android.Manifest
import android.location.Location
import analytics.Analytics
import app.extensions.dateHourKey
import app.extensions.toAmsterdamTime
import app.identity.IdentityService
import app.location.NearbyPoiStreams
import app.network.ConnectivityMonitor
import app.poi.PointOfInterestService
import app.polling.BaseService
import app.wis2.WisService
import geofence.data.Geofences
import geofence.data.LocationData
import java.time.ZonedDateTime
import location.publisher.LocationPublisher
import tk.v_2
import wk.h_2

class LocationService2(
        identityService: IdentityService,
        wisService: WisService,
        pointOfInterestService: PointOfInterestService,
        connectivityObserver: ConnectivityMonitor
) : BaseService(identityService, connectivityObserver) {

    private val locationProvider = LocationPublisher()
    private val disposables = uk.a_2()

    init {
        setDefaultState(LocationData.empty())

        // Updates start here as well as in onStart, so locations flow from construction on.
        locationProvider.startUpdates()

        val d = NearbyPoiStreams.combineNearby(
                locationProvider,
                pointOfInterestService,
                wisService)
                .h { applyParkState(it)  }

        // Maps each location to whether it lies inside the park, logging only changes
        val inPark = locationProvider.locationSubject.A(ParkCheckMapper)
                .m()
                .h { logParkState(it) }
        disposables.d(d, inPark)
    }

    /**
     * The state is stored before listeners are notified, so they read the new value.
     */
    private fun applyParkState(it: LocationData) {
        updateState(it)
        notifyListeners()
    }

    /**
     * The hour key is built in Amsterdam time whatever the device time zone is.
     */
    private fun logParkState(isInsidePark: Boolean) {
        val state = if (isInsidePark) "inside_park" else "outside_park"
        val time = ZonedDateTime.now()
        val date = dateHourKey(toAmsterdamTime(time))
        Analytics.track(state, date)
    }

    private object ParkCheckMapper : h_2<Location, Boolean> {
        override fun apply(location: Location): Boolean {
            return Geofences(location).isInsidePark()
        }
    }


    override fun isActive(): Boolean {
        return true
    }

    override fun getCurrentState(): v_2<LocationData> {
        // Before any state arrives, this falls back to empty LocationData instead of nothing.
        return v_2.e(lastState() ?: LocationData.empty())
    }

    override fun isOptional() = false

    override fun isEnabledByDefault() = true
    override fun isSticky() = false

    fun getLocation(): Location? {
        return locationProvider.lastLocation
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Coarse is checked first, so a request listing both permissions is tracked as
        // coarse_location. The label depends only on the requested permissions.
        if (permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Analytics.track("location_permission", "coarse_location")
        } else if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            Analytics.track("location_permission", "fine_location")
        } else {
            Analytics.track("location_permission", "denied")
        }
    }

    override fun onStart() {
        super.onStart()
        locationProvider.startUpdates()
    }

    /**
     * Updates pause while stopped and resume in onStart.
     */
    override fun onStop() {
        super.onStop()
        locationProvider.stopUpdates()
    }

    override fun getName(): String {
        return "LocationService"
    }

    override fun getPriority(): Long {
        return 99999L
    }

    override fun isRetryable(): Boolean {
        return true
    }
}
