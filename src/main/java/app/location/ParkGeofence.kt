package app.location

import android.location.Location
import geo.toLocation
import location.publisher.GeofenceConstants
import kotlin.math.abs

/** Whether [location] is within the geofence around the park. */
internal fun isWithinPark(location: Location): Boolean =
    abs(location.distanceTo(GeofenceConstants.GEOFENCE_PARK_COORDINATES.toLocation())) <= GeofenceConstants.GEOFENCE_PARK_RADIUS
