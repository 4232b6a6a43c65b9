// Stand-in for Mapbox's location puck types.
package com.mapbox.maps.plugin

import com.mapbox.maps.ImageHolder

open class LocationPuck

class LocationPuck2D(val topImage: ImageHolder? = null, val bearingImage: ImageHolder? = null, val shadowImage: ImageHolder? = null) : LocationPuck()

enum class PuckBearing { HEADING, COURSE }

/** A plugin that can be switched off, as the compass, scale bar, logo and attribution are. */
class SwitchablePlugin {
    var enabled = true

    fun updateSettings(block: SwitchablePlugin.() -> Unit) = block()
}
