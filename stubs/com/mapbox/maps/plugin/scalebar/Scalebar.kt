// Stand-in for Mapbox's scalebar plugin: a switch.
package com.mapbox.maps.plugin.scalebar

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.SwitchablePlugin

val MapView.scalebar: SwitchablePlugin
    get() = pluginSettings.getOrPut("scalebar") { SwitchablePlugin() } as SwitchablePlugin
