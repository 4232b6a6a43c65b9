// Stand-in for Mapbox's style layers: each keeps its source, zoom range, visibility and filter; the style keeps them in drawing order.
package com.mapbox.maps.extension.style.layers

import com.mapbox.geojson.Feature
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

abstract class Layer(val layerId: String, val sourceId: String) {
    var minZoom: Double = 0.0
        protected set
    var maxZoom: Double = 24.0
        protected set
    var visibility: Visibility = Visibility.VISIBLE
        protected set
    var filter: Expression? = null
        protected set

    /** Shown from minZoom up to (not at) maxZoom, unless hidden. */
    fun isShownAt(zoom: Double) = visibility == Visibility.VISIBLE && zoom >= minZoom && zoom < maxZoom

    /** Whether this layer draws [feature] (at [pixel]) under [tap]. */
    abstract fun hits(pixel: ScreenCoordinate, tap: ScreenCoordinate, feature: Feature, style: Style, density: Double): Boolean
}

fun Style.addLayer(layer: Layer) {
    layers += layer
}

fun Style.addLayerAbove(layer: Layer, above: String?) {
    layers.add(layers.indexOfFirst { it.layerId == above } + 1, layer)
}

inline fun <reified T : Layer> Style.getLayerAs(layerId: String): T? = layers.firstOrNull { it.layerId == layerId } as? T
