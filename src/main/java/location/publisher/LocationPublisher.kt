/*
 * Republishes device fixes from the Mapbox location service as Android Locations through a
 * BehaviorSubject, so late subscribers and lastLocation see the newest fix. startUpdates obtains a
 * device provider once, registers this object as its observer and pushes the last known location.
 * stopUpdates detaches and clears the provider so that startUpdates can run again.
 */
package location.publisher

import android.location.Location
import android.util.Log
import com.mapbox.common.location.AccuracyLevel
import com.mapbox.common.location.DeviceLocationProvider
import com.mapbox.common.location.IntervalSettings
import com.mapbox.common.location.Location as MapboxLocation
import com.mapbox.common.location.LocationObserver
import com.mapbox.common.location.LocationProviderRequest
import com.mapbox.common.location.LocationService
import com.mapbox.common.location.LocationServiceFactory
import com.mapbox.common.location.LocationServiceUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

internal class LocationPublisher : LocationObserver {

    private val locationService: LocationService = LocationServiceFactory.getOrCreate()
    /**
     * Non-null while updates run; startUpdates uses it as its guard against registering twice.
     */
    private var deviceProvider: DeviceLocationProvider? = null

    /**
     * Null until the first fix has been published.
     */
    val lastLocation: Location? get() = subject.value

    private val subject = BehaviorSubject.create<Location>()

    val locationSubject: Observable<Location> get() = subject

    fun startUpdates() {
        if (deviceProvider != null) return

        // Asks for a fix about every 3 s, bounded between 1 s and 30 s, after 20 m of movement, at
        // high accuracy.
        val request = LocationProviderRequest.Builder()
            .interval(
                IntervalSettings.Builder()
                    .interval(3000L)
                    .minimumInterval(1000L)
                    .maximumInterval(30000L)
                    .build(),
            )
            .displacement(20.0f)
            .accuracy(AccuracyLevel.HIGH)
            .build()

        locationService.getDeviceLocationProvider(request).apply {
            if (isValue) {
                deviceProvider = value
            } else {
                Log.e("LocationPublisher", "Failed to get device location provider")
                // Returns from startUpdates itself and leaves deviceProvider null, so a later call
                // can retry.
                return
            }
        }

        deviceProvider?.addLocationObserver(this)
        deviceProvider?.getLastLocation { it?.toAndroidLocation()?.publishLocation() }
    }

    fun stopUpdates() {
        deviceProvider?.removeLocationObserver(this)
        deviceProvider = null
    }

    override fun onLocationUpdateReceived(locations: MutableList<MapboxLocation>) {
        // Only the newest entry of each batch is published.
        locations.last()
            .toAndroidLocation()
            .publishLocation()
    }

    private fun MapboxLocation.toAndroidLocation(): Location = LocationServiceUtils.toAndroidLocation(this)

    private fun Location.publishLocation() = subject.onNext(this)
}
