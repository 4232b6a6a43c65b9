package nl.zallebex.android.app.components.map

import nl.zallebex.android.domains.directions.models.Directions

/** The walking route drawn on the map: none, or the directions to the selected point of interest. */
sealed class RouteState {
    data object RouteCleared : RouteState()
    data class RouteLoaded(val path: Directions) : RouteState()
}
