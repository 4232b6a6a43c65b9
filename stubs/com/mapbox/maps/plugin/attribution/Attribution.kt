// Stand-in for Mapbox's attribution plugin: a switch and the telemetry opt-in it hands out.
package com.mapbox.maps.plugin.attribution

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.SwitchablePlugin

class Telemetry {
    var userTelemetryRequestState = true
}

class AttributionDelegate {
    private val telemetry = Telemetry()

    fun telemetry() = telemetry
}

class AttributionPlugin {
    private val settings = SwitchablePlugin()
    private val delegate = AttributionDelegate()

    fun getMapAttributionDelegate() = delegate

    fun updateSettings(block: SwitchablePlugin.() -> Unit) = settings.block()
}

val MapView.attribution: AttributionPlugin
    get() = pluginSettings.getOrPut("attribution") { AttributionPlugin() } as AttributionPlugin
