// Stand-in for Mapbox's device location (com.mapbox.common.location): providers over Android's LocationManager that hand each fix, and the last known one, to their observers.
package com.mapbox.common.location

import android.app.ActivityThread
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.mapbox.bindgen.Expected
import java.util.concurrent.CopyOnWriteArrayList
import android.location.Location as AndroidLocation

/**
 * Only HIGH is defined here; the real enum also has lower and higher levels.
 */
enum class AccuracyLevel { HIGH }

class IntervalSettings(val interval: Long?, val minimumInterval: Long?, val maximumInterval: Long?) {
    class Builder {
        private var interval: Long? = null
        private var minimumInterval: Long? = null
        private var maximumInterval: Long? = null

        fun interval(value: Long) = apply { interval = value }
        fun minimumInterval(value: Long) = apply { minimumInterval = value }
        fun maximumInterval(value: Long) = apply { maximumInterval = value }
        fun build() = IntervalSettings(interval, minimumInterval, maximumInterval)
    }
}

class LocationProviderRequest(val interval: IntervalSettings?, val displacement: Float?, val accuracy: AccuracyLevel?) {
    class Builder {
        private var interval: IntervalSettings? = null
        private var displacement: Float? = null
        private var accuracy: AccuracyLevel? = null

        fun interval(value: IntervalSettings) = apply { interval = value }
        fun displacement(value: Float) = apply { displacement = value }
        fun accuracy(value: AccuracyLevel) = apply { accuracy = value }
        fun build() = LocationProviderRequest(interval, displacement, accuracy)
    }
}

/** One fix: degrees, epoch milliseconds, meters. */
class Location(
    val latitude: Double,
    val longitude: Double,
    val timestamp: Long,
    val horizontalAccuracy: Double?,
    val altitude: Double?,
    val source: String?,
    val isMock: Boolean,
)

class LocationError(val message: String)

fun interface LocationObserver {
    fun onLocationUpdateReceived(locations: MutableList<Location>)
}

fun interface GetLocationCallback {
    fun run(location: Location?)
}

/** Listens to the host's GPS provider while it has observers; without the location permission it delivers nothing. */
class DeviceLocationProvider(private val manager: LocationManager, private val request: LocationProviderRequest) : LocationListener {
    private val observers = CopyOnWriteArrayList<LocationObserver>()

    fun addLocationObserver(observer: LocationObserver) {
        if (!observers.addIfAbsent(observer) || observers.size > 1) return
        try {
            // Only the GPS provider, the plain interval and the displacement are applied; the
            // request's accuracy and its minimum and maximum intervals are not used by this stub.
            manager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                request.interval?.interval ?: 0L,
                request.displacement ?: 0f,
                this,
                Looper.getMainLooper(),
            )
        } catch (e: SecurityException) {
            // No permission: no updates, as on a device.
        }
    }

    fun removeLocationObserver(observer: LocationObserver) {
        if (observers.remove(observer) && observers.isEmpty()) manager.removeUpdates(this)
    }

    fun getLastLocation(callback: GetLocationCallback) {
        val last = try {
            manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        } catch (e: SecurityException) {
            null
        }
        callback.run(last?.let(LocationServiceUtils::fromAndroidLocation))
    }

    override fun onLocationChanged(location: AndroidLocation) {
        val batch = mutableListOf(LocationServiceUtils.fromAndroidLocation(location))
        observers.forEach { it.onLocationUpdateReceived(batch) }
    }
}

interface LocationService {
    fun getDeviceLocationProvider(request: LocationProviderRequest): Expected<LocationError, DeviceLocationProvider>
}

object LocationServiceFactory {
    private val service = object : LocationService {
        override fun getDeviceLocationProvider(request: LocationProviderRequest): Expected<LocationError, DeviceLocationProvider> {
            val manager = ActivityThread.currentApplication()?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                ?: return Expected(LocationError("No location manager"), null)
            return Expected(null, DeviceLocationProvider(manager, request))
        }
    }

    fun getOrCreate(): LocationService = service
}

object LocationServiceUtils {
    fun toAndroidLocation(location: Location): AndroidLocation = AndroidLocation(location.source).apply {
        latitude = location.latitude
        longitude = location.longitude
        time = location.timestamp
        location.horizontalAccuracy?.let { accuracy = it.toFloat() }
        location.altitude?.let { altitude = it }
        isMock = location.isMock
    }

    internal fun fromAndroidLocation(location: AndroidLocation) = Location(
        location.latitude,
        location.longitude,
        location.time,
        location.accuracy.toDouble().takeIf { location.hasAccuracy() },
        location.altitude.takeIf { location.hasAltitude() },
        location.provider,
        location.isMock,
    )
}
