package app.location

import android.location.Location
import geo.toLocation
import location.publisher.GeofenceConstants
import kotlin.math.abs

/** Whether [location] is within the geofence around the hotel. */
internal fun isWithinHotel(location: Location): Boolean =
    abs(location.distanceTo(GeofenceConstants.GEOFENCE_HOTEL_COORDINATES.toLocation())) <= GeofenceConstants.GEOFENCE_HOTEL_RADIUS
