// Stand-in for Mapbox's compass plugin: a switch.
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.SwitchablePlugin

val MapView.compass: SwitchablePlugin
    get() = pluginSettings.getOrPut("compass") { SwitchablePlugin() } as SwitchablePlugin
