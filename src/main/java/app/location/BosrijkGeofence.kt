package app.location

import android.location.Location
import geo.toLocation
import location.publisher.GeofenceConstants
import kotlin.math.abs

/** Whether [location] is within the geofence around Bosrijk. */
internal fun isWithinBosrijk(location: Location): Boolean =
    abs(location.distanceTo(GeofenceConstants.GEOFENCE_BOSRIJK_COORDINATES.toLocation())) <= GeofenceConstants.GEOFENCE_BOSRIJK_RADIUS
