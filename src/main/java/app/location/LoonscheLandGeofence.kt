package app.location

import android.location.Location
import geo.toLocation
import location.publisher.GeofenceConstants
import kotlin.math.abs

/** Whether [location] is within the geofence around Loonsche Land. */
internal fun isWithinLoonscheLand(location: Location): Boolean =
    abs(location.distanceTo(GeofenceConstants.GEOFENCE_LOONSCHE_LAND_COORDINATES.toLocation())) <= GeofenceConstants.GEOFENCE_LOONSCHE_LAND_RADIUS
