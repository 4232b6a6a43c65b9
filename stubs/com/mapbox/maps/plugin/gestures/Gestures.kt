// Stand-in for Mapbox's gestures plugin: its switches and the map click listeners (the MapView turns a tap into a click).
package com.mapbox.maps.plugin.gestures

import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap

fun interface OnMapClickListener {
    fun onMapClick(point: Point): Boolean
}

class GesturesSettings {
    var rotateEnabled = true
    var pitchEnabled = true
}

class GesturesPlugin {
    val settings = GesturesSettings()

    fun updateSettings(block: GesturesSettings.() -> Unit) = settings.block()
}

val MapView.gestures: GesturesPlugin
    get() = pluginSettings.getOrPut("gestures") { GesturesPlugin() } as GesturesPlugin

fun MapboxMap.addOnMapClickListener(onMapClickListener: OnMapClickListener) {
    clickListeners += onMapClickListener
}

fun MapboxMap.removeOnMapClickListener(onMapClickListener: OnMapClickListener) {
    clickListeners -= onMapClickListener
}
