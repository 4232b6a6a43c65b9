// Stand-in for Mapbox's logo plugin: a switch.
package com.mapbox.maps.plugin.logo

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.SwitchablePlugin

val MapView.logo: SwitchablePlugin
    get() = pluginSettings.getOrPut("logo") { SwitchablePlugin() } as SwitchablePlugin
