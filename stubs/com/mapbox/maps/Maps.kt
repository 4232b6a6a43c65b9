// Stand-in for the Mapbox Maps SDK v11 core (MapView, MapboxMap, Style, camera types): a plain view that keeps the style, sources, layers, images and camera it is given and answers queries from them.
package com.mapbox.maps

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.mapbox.maps.plugin.viewport.ViewportPlugin
import org.json.JSONObject
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.tan

/**
 * Draws no map at all; only taps are turned into map clicks, with none of the pan, zoom or rotate
 * gestures of the real view.
 */
class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val mapboxMap = MapboxMap(this)
    val pluginSettings = HashMap<String, Any>()
    val locationPlugin = LocationComponentPlugin()
    val viewportPlugin = ViewportPlugin(mapboxMap)
    var started = false
        private set

    /**
     * Only flips the flag, where the real onStart and onStop start and stop the map's rendering.
     */
    fun onStart() {
        started = true
    }

    fun onStop() {
        started = false
    }

    /** A tap (down and up at about the same place) is a map click at the coordinate under it. */
    private var down: Pair<Float, Float>? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> down = event.x to event.y
            MotionEvent.ACTION_UP -> down?.let { (x, y) ->
                if (kotlin.math.abs(x - event.x) < 10 && kotlin.math.abs(y - event.y) < 10) {
                    mapboxMap.click(mapboxMap.coordinateForPixel(ScreenCoordinate(event.x.toDouble(), event.y.toDouble())))
                }
            }
        }
        return true
    }
}

class ScreenCoordinate(val x: Double, val y: Double)

class EdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double)

class CoordinateBounds(val southwest: Point, val northeast: Point) {
    override fun equals(other: Any?) = other is CoordinateBounds && southwest == other.southwest && northeast == other.northeast
    override fun hashCode() = southwest.hashCode() * 31 + northeast.hashCode()
    override fun toString() = "CoordinateBounds(southwest=$southwest, northeast=$northeast)"
}

class ImageHolder private constructor(val drawableId: Int?, val bitmap: Bitmap?) {
    companion object {
        fun from(drawableId: Int) = ImageHolder(drawableId, null)
        fun from(bitmap: Bitmap) = ImageHolder(null, bitmap)
    }
}

class CameraOptions private constructor(val center: Point?, val zoom: Double?, val bearing: Double?, val pitch: Double?) {
    class Builder {
        private var center: Point? = null
        private var zoom: Double? = null
        private var bearing: Double? = null
        private var pitch: Double? = null
        fun center(center: Point?) = apply { this.center = center }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun bearing(bearing: Double?) = apply { this.bearing = bearing }
        fun pitch(pitch: Double?) = apply { this.pitch = pitch }
        fun build() = CameraOptions(center, zoom, bearing, pitch)
    }
}

class CameraBoundsOptions private constructor(val bounds: CoordinateBounds?, val minZoom: Double?, val maxZoom: Double?) {
    class Builder {
        private var bounds: CoordinateBounds? = null
        private var minZoom: Double? = null
        private var maxZoom: Double? = null
        fun bounds(bounds: CoordinateBounds?) = apply { this.bounds = bounds }
        fun minZoom(minZoom: Double?) = apply { this.minZoom = minZoom }
        fun maxZoom(maxZoom: Double?) = apply { this.maxZoom = maxZoom }
        fun build() = CameraBoundsOptions(bounds, minZoom, maxZoom)
    }
}

class CameraState(val center: Point, val zoom: Double, val bearing: Double, val pitch: Double)

class RenderedQueryGeometry(val screenCoordinate: ScreenCoordinate)

class RenderedQueryOptions(val layerIds: List<String>?, val filter: Any?)

class QueriedFeature(val feature: Feature, val source: String)

class QueriedRenderedFeature(val queriedFeature: QueriedFeature, val layers: List<String>)

fun interface QueryRenderedFeaturesCallback {
    fun run(features: Expected<String, List<QueriedRenderedFeature>>)
}

/** A loaded style: its layers (bottom to top), sources and images. */
class Style(val styleJson: JSONObject) {
    val layers = mutableListOf<Layer>()
    val sources = LinkedHashMap<String, Source>()
    val images = HashMap<String, Bitmap>()

    fun addImage(imageId: String, bitmap: Bitmap) {
        images[imageId] = bitmap
    }

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}

class MapboxMap(private val view: MapView) {
    var style: Style? = null
        private set
    private val pendingStyleCallbacks = mutableListOf<Style.OnStyleLoaded>()
    val clickListeners = mutableListOf<OnMapClickListener>()
    private var bounds = CameraBoundsOptions.Builder().minZoom(0.0).maxZoom(22.0).build()
    var cameraState = CameraState(Point.fromLngLat(0.0, 0.0), 0.0, 0.0, 0.0)
        private set

    /** Loads a style JSON from the app's assets ("asset://name"), then runs the callbacks waiting for a style. */
    fun loadStyle(uri: String) {
        val json = view.context.assets.open(uri.removePrefix("asset://")).bufferedReader().use { it.readText() }
        val loaded = Style(JSONObject(json))
        style = loaded
        pendingStyleCallbacks.toList().also { pendingStyleCallbacks.clear() }.forEach { it.onStyleLoaded(loaded) }
    }

    fun getStyle(onStyleLoaded: Style.OnStyleLoaded) {
        style?.let { onStyleLoaded.onStyleLoaded(it) } ?: pendingStyleCallbacks.add(onStyleLoaded)
    }

    fun setCamera(options: CameraOptions) {
        // Only zoom is held to the bounds; the real map also keeps the camera's centre inside the
        // bounds' coordinates.
        val zoom = (options.zoom ?: cameraState.zoom).coerceIn(bounds.minZoom ?: 0.0, bounds.maxZoom ?: 22.0)
        cameraState = CameraState(options.center ?: cameraState.center, zoom, options.bearing ?: cameraState.bearing, options.pitch ?: cameraState.pitch)
    }

    fun setBounds(options: CameraBoundsOptions) {
        bounds = options
        setCamera(CameraOptions.Builder().build())
    }

    /**
     * Does nothing, where the real map releases cached resources.
     */
    fun reduceMemoryUse() {}

    fun click(point: Point) {
        clickListeners.toList().any { it.onMapClick(point) }
    }

    private val density get() = view.resources.displayMetrics.density.toDouble()
    private fun worldSize(zoom: Double = cameraState.zoom) = 512.0 * 2.0.pow(zoom) * density
    private fun project(point: Point, zoom: Double = cameraState.zoom): Pair<Double, Double> {
        val lat = Math.toRadians(point.latitude())
        return (point.longitude() + 180) / 360 * worldSize(zoom) to (1 - ln(tan(lat) + 1 / cos(lat)) / PI) / 2 * worldSize(zoom)
    }

    /** Web Mercator at 512 px tiles, turned by the camera's bearing around the view's centre. */
    fun pixelForCoordinate(point: Point): ScreenCoordinate {
        // Pitch is ignored here and in coordinateForPixel, unlike the real map, which tilts the
        // projection.
        val (x, y) = project(point)
        val (cx, cy) = project(cameraState.center)
        val b = Math.toRadians(cameraState.bearing)
        val dx = x - cx
        val dy = y - cy
        return ScreenCoordinate(view.width / 2.0 + dx * cos(b) + dy * sin(b), view.height / 2.0 - dx * sin(b) + dy * cos(b))
    }

    fun coordinateForPixel(pixel: ScreenCoordinate): Point {
        val b = Math.toRadians(cameraState.bearing)
        val rx = pixel.x - view.width / 2.0
        val ry = pixel.y - view.height / 2.0
        val (cx, cy) = project(cameraState.center)
        val x = cx + rx * cos(b) - ry * sin(b)
        val y = cy + rx * sin(b) + ry * cos(b)
        val lng = x / worldSize() * 360 - 180
        val lat = Math.toDegrees(2 * atan(exp(PI * (1 - 2 * y / worldSize()))) - PI / 2)
        return Point.fromLngLat(lng, lat)
    }

    /** The camera that shows all [coordinates] inside the view less [padding], at the given bearing. */
    fun cameraForCoordinates(coordinates: List<Point>, camera: CameraOptions, padding: EdgeInsets?): CameraOptions {
        if (coordinates.isEmpty()) return CameraOptions.Builder().build()
        val bearing = camera.bearing ?: cameraState.bearing
        val b = Math.toRadians(bearing)
        val projected = coordinates.map { project(it, 0.0) }
        val xs = projected.map { (x, y) -> x * cos(b) + y * sin(b) }
        val ys = projected.map { (x, y) -> -x * sin(b) + y * cos(b) }
        val width = (view.width - (padding?.left ?: 0.0) - (padding?.right ?: 0.0)).coerceAtLeast(1.0)
        val height = (view.height - (padding?.top ?: 0.0) - (padding?.bottom ?: 0.0)).coerceAtLeast(1.0)
        val scale = minOf(width / (xs.max() - xs.min()).coerceAtLeast(1e-9), height / (ys.max() - ys.min()).coerceAtLeast(1e-9))
        val center = Point.fromLngLat(
            (coordinates.minOf { it.longitude() } + coordinates.maxOf { it.longitude() }) / 2,
            (coordinates.minOf { it.latitude() } + coordinates.maxOf { it.latitude() }) / 2,
        )
        return CameraOptions.Builder().center(center).bearing(bearing).zoom(ln(scale) / ln(2.0)).build()
    }

    /** The features of [options]' layers under the pixel, topmost layer first, as the layers draw them now. */
    fun queryRenderedFeatures(geometry: RenderedQueryGeometry, options: RenderedQueryOptions, callback: QueryRenderedFeaturesCallback) {
        val style = style ?: return callback.run(Expected("no style", null))
        val tap = geometry.screenCoordinate
        val found = style.layers.asReversed()
            .filter { options.layerIds == null || it.layerId in options.layerIds }
            .filter { it.isShownAt(cameraState.zoom) }
            .flatMap { layer ->
                style.sources[layer.sourceId]?.features().orEmpty()
                    .filter { feature -> layer.filter?.evaluate(feature) != false }
                    .filter { feature ->
                        val point = feature.geometry() as? Point ?: return@filter false
                        // Only point features can be hit here; the real query also matches lines
                        // and polygons.
                        layer.hits(pixelForCoordinate(point), tap, feature, style, density)
                    }
                    .map { QueriedRenderedFeature(QueriedFeature(it, layer.sourceId), listOf(layer.layerId)) }
            }
        callback.run(Expected(null, found))
    }
}
