package app.location

import android.location.Location

/** Whether [location] is within any of the geofences. */
internal fun isNearAnyGeofence(location: Location): Boolean {
    // Checks stop at the first match, with the park checked first.
    return isWithinPark(location) || isWithinBosrijk(location) || isWithinLoonscheLand(location) || isWithinHotel(location)
}
