package app.location

import android.location.Location

/** Straight-line distance between [from] and [to] in meters. */
internal fun distanceMeters(from: Location, to: Location): Float =
    from.distanceTo(to)
