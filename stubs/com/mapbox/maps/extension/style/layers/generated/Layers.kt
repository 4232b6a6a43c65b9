// Stand-in for Mapbox's symbol, circle and line layers with the properties the app sets; symbols and circles answer hit tests.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.geojson.Feature
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import kotlin.math.hypot

interface SymbolLayerDsl {
    fun iconImage(iconImage: Expression): SymbolLayer
    fun iconAllowOverlap(iconAllowOverlap: Boolean): SymbolLayer
    fun iconIgnorePlacement(iconIgnorePlacement: Boolean): SymbolLayer
    fun iconAnchor(iconAnchor: IconAnchor): SymbolLayer
    fun iconOffset(iconOffset: Expression): SymbolLayer
    fun minZoom(minZoom: Double): SymbolLayer
    fun maxZoom(maxZoom: Double): SymbolLayer
}

class SymbolLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), SymbolLayerDsl {
    var iconImage: Expression? = null
        private set
    var iconAllowOverlap = false
        private set
    var iconIgnorePlacement = false
        private set
    var iconAnchor = IconAnchor.CENTER
        private set
    var iconOffset: Expression? = null
        private set

    override fun iconImage(iconImage: Expression) = apply { this.iconImage = iconImage }
    override fun iconAllowOverlap(iconAllowOverlap: Boolean) = apply { this.iconAllowOverlap = iconAllowOverlap }
    override fun iconIgnorePlacement(iconIgnorePlacement: Boolean) = apply { this.iconIgnorePlacement = iconIgnorePlacement }
    override fun iconAnchor(iconAnchor: IconAnchor) = apply { this.iconAnchor = iconAnchor }
    override fun iconOffset(iconOffset: Expression) = apply { this.iconOffset = iconOffset }
    override fun minZoom(minZoom: Double) = apply { this.minZoom = minZoom }
    override fun maxZoom(maxZoom: Double) = apply { this.maxZoom = maxZoom }
    fun filter(filter: Expression) = apply { this.filter = filter }
    fun visibility(visibility: Visibility) = apply { this.visibility = visibility }

    /** The icon's bitmap box, centred on the point or standing on it. */
    override fun hits(pixel: ScreenCoordinate, tap: ScreenCoordinate, feature: Feature, style: Style, density: Double): Boolean {
        // The icon offset and collision placement play no part here: the box sits on the point
        // itself, whereas Mapbox shifts icons by icon-offset and can hide colliding icons unless
        // overlap is allowed.
        val image = style.images[iconImage?.evaluate(feature) as? String ?: return false] ?: return false
        val top = if (iconAnchor == IconAnchor.BOTTOM) pixel.y - image.height else pixel.y - image.height / 2.0
        return tap.x in pixel.x - image.width / 2.0..pixel.x + image.width / 2.0 && tap.y in top..top + image.height
    }
}

interface CircleLayerDsl {
    fun circleRadius(circleRadius: Double): CircleLayer
    fun circleColor(circleColor: Int): CircleLayer
    fun circleOpacity(circleOpacity: Double): CircleLayer
    fun circleTranslate(circleTranslate: List<Double>): CircleLayer
    fun minZoom(minZoom: Double): CircleLayer
}

class CircleLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), CircleLayerDsl {
    var circleRadius = 5.0
        private set
    var circleColor = 0
        private set
    var circleOpacity = 1.0
        private set
    var circleTranslate = listOf(0.0, 0.0)
        private set

    override fun circleRadius(circleRadius: Double) = apply { this.circleRadius = circleRadius }
    override fun circleColor(circleColor: Int) = apply { this.circleColor = circleColor }
    override fun circleOpacity(circleOpacity: Double) = apply { this.circleOpacity = circleOpacity }
    override fun circleTranslate(circleTranslate: List<Double>) = apply { this.circleTranslate = circleTranslate }
    override fun minZoom(minZoom: Double) = apply { this.minZoom = minZoom }
    fun filter(filter: Expression) = apply { this.filter = filter }

    /** Within the radius (in dp) of the translated centre; an invisible circle still counts. */
    override fun hits(pixel: ScreenCoordinate, tap: ScreenCoordinate, feature: Feature, style: Style, density: Double) =
        hypot(tap.x - pixel.x - circleTranslate[0] * density, tap.y - pixel.y - circleTranslate[1] * density) <= circleRadius * density
}

interface LineLayerDsl {
    fun lineWidth(lineWidth: Double): LineLayer
    fun lineCap(lineCap: LineCap): LineLayer
    fun lineJoin(lineJoin: LineJoin): LineLayer
    fun lineColor(lineColor: Int): LineLayer
    fun lineBorderColor(lineBorderColor: Int): LineLayer
    fun lineBorderWidth(lineBorderWidth: Double): LineLayer
}

class LineLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), LineLayerDsl {
    var lineWidth = 1.0
        private set
    var lineColor = 0
        private set

    override fun lineWidth(lineWidth: Double) = apply { this.lineWidth = lineWidth }
    /**
     * Line cap, join and border settings are accepted and dropped, while Mapbox applies them when
     * drawing the line.
     */
    override fun lineCap(lineCap: LineCap) = this
    override fun lineJoin(lineJoin: LineJoin) = this
    override fun lineColor(lineColor: Int) = apply { this.lineColor = lineColor }
    override fun lineBorderColor(lineBorderColor: Int) = this
    override fun lineBorderWidth(lineBorderWidth: Double) = this

    /**
     * No line is ever hit here, whereas Mapbox's rendered-feature queries also return line
     * features under a tap.
     */
    override fun hits(pixel: ScreenCoordinate, tap: ScreenCoordinate, feature: Feature, style: Style, density: Double) = false
}

fun symbolLayer(layerId: String, sourceId: String, block: SymbolLayerDsl.() -> Unit) = SymbolLayer(layerId, sourceId).apply(block)

fun circleLayer(layerId: String, sourceId: String, block: CircleLayerDsl.() -> Unit) = CircleLayer(layerId, sourceId).apply(block)

fun lineLayer(layerId: String, sourceId: String, block: LineLayerDsl.() -> Unit) = LineLayer(layerId, sourceId).apply(block)
