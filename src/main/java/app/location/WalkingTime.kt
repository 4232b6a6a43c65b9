package app.location

import android.location.Location
import kotlin.math.roundToInt

/** Estimated walking time from [from] to [to] in minutes. */
internal fun walkingMinutes(from: Location, to: Location): Int =
    (distanceMeters(from, to) / 1000.0 / 3.3 * 60).roundToInt()
