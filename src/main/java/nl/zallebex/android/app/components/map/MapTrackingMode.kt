/*
 * Two tracking modes, Follow and Idle, that MapViewModel switches between.
 */
package nl.zallebex.android.app.components.map

sealed class MapTrackingMode {
    data object Follow : MapTrackingMode()
    data object Idle : MapTrackingMode()
}
