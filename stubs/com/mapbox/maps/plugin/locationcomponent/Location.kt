// Stand-in for Mapbox's location component plugin: the puck and its settings (no device location reaches it).
package com.mapbox.maps.plugin.locationcomponent

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.LocationPuck
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.PuckBearing

class LocationComponentPlugin {
    var locationPuck: LocationPuck = LocationPuck2D()
    var puckBearing = PuckBearing.HEADING
    var enabled = false
    var puckBearingEnabled = false
    var layerAbove: String? = null

    fun updateSettings(block: LocationComponentPlugin.() -> Unit) = block()
}

val MapView.location: LocationComponentPlugin
    get() = locationPlugin

fun createDefault2DPuck(withBearing: Boolean = false) = LocationPuck2D()
