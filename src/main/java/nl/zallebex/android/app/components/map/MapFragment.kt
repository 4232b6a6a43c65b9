/*
 * Hosts a Mapbox map that draws points of interest, realm icons and a route, and turns taps and
 * view-model streams into map and camera changes. onViewCreated sets up the map controls, the
 * default camera, empty GeoJSON sources, a style with a stack of layers anchored above one empty
 * layer, the realm images and a click listener, then subscribes to four view-model streams on the
 * main thread. Refresh data becomes features carrying image ids and offsets, map state becomes
 * layer filters, tracking mode drives the viewport, and route state fills the route source. Taps
 * query invisible hit-slop circles or realm icons, depending on zoom, and report the result to the
 * view model shared with the parent fragment.
 */
package nl.zallebex.android.app.components.map

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.toBitmap
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CoordinateBounds
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.ImageHolder
import com.mapbox.maps.MapView
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.coroutine.awaitCameraForCoordinates
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.expressions.dsl.generated.id
import com.mapbox.maps.extension.style.expressions.dsl.generated.interpolate
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.generated.CircleLayer
import com.mapbox.maps.extension.style.layers.generated.CircleLayerDsl
import com.mapbox.maps.extension.style.layers.generated.LineLayerDsl
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl
import com.mapbox.maps.extension.style.layers.generated.circleLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.getLayerAs
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.PuckBearing
import com.mapbox.maps.plugin.animation.MapAnimationOptions.Companion.mapAnimationOptions
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.gestures.removeOnMapClickListener
import com.mapbox.maps.plugin.locationcomponent.createDefault2DPuck
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import com.mapbox.maps.plugin.viewport.ViewportStatus
import com.mapbox.maps.plugin.viewport.ViewportStatusObserver
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateOptions
import com.mapbox.maps.plugin.viewport.data.OverviewViewportStateOptions
import com.mapbox.maps.plugin.viewport.viewport
import databinding.MapBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import kotlinx.coroutines.launch
import logging.Logger
import app.map.MapEntry
import app.map.MapIcon
import app.map2.IconType
import app.map2.ReusableIcon
import app.map2.MapIconStore
import app.map2.Realm
import app.map2.toFeature
import android.graphics.Bitmap
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import nl.zallebex.android.app.BaseMapFragment
import nl.zallebex.android.app.R
import nl.zallebex.android.domains.wis.WISEvent

class MapFragment : BaseMapFragment(R.layout.fragment_map) {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is only non-null while the view
     * exists.
     */
    private var binding: MapBinding? = null
    
    /**
     * Every method reads this and returns early when it is null, and style callbacks check it
     * again because they can run after the view is gone.
     */
    private var mapView: MapView? = null
    
    /**
     * Scoped to the parent fragment, so the state and selections here are shared with anything
     * else that uses the parent as its owner.
     */
    private val viewModel: MapViewModel by viewModels({ requireParentFragment() })

    /**
     * Filled by the refresh pipeline in onViewCreated and read by updateFeatureSource, which
     * copies every entry into the style as a named image.
     */
    private var imageCache = MapIconStore(85000)

    /**
     * Holds the four stream subscriptions from onViewCreated; onDestroyView clears it, which
     * disposes them and leaves the container usable for the next view.
     */
    private val disposables = CompositeDisposable()

    /**
     * Reports a switch to Idle back to the view model, which covers user gestures and also the
     * idle() call in applyTrackingModeToMap.
     */
    private val trackingModeListener = ViewportStatusObserver { _, to, _ ->
        if (to == ViewportStatus.Idle) {
            viewModel.setTrackingMode(MapTrackingMode.Idle)
        }
    }

    /**
     * Turns off telemetry if it is on, hides the compass, scale bar, logo and attribution, locks
     * rotation and pitch, and sets a custom puck whose bearing follows the device heading.
     */
    private fun setupMapListeners() {
        val currentMapView = mapView ?: return
        
        currentMapView.attribution.getMapAttributionDelegate().telemetry().apply {
            if (userTelemetryRequestState) {
                userTelemetryRequestState = false
            }
        }

        currentMapView.compass.updateSettings { enabled = false }
        currentMapView.scalebar.updateSettings { enabled = false }
        currentMapView.logo.updateSettings { enabled = false }
        currentMapView.attribution.updateSettings { enabled = false }
        currentMapView.gestures.updateSettings {
            rotateEnabled = false
            pitchEnabled = false
        }

        createDefault2DPuck(true)
        currentMapView.location.locationPuck =
            LocationPuck2D(
                ImageHolder.from(R.drawable.location_puck_top),
                ImageHolder.from(R.drawable.location_puck_bearing),
                ImageHolder.from(R.drawable.location_puck_shadow)
            )
        currentMapView.location.puckBearing = PuckBearing.HEADING
    }

    /**
     * Loads the bundled style and builds eight layers; the layers are only added inside getStyle,
     * once the style is available.
     */
    private fun setupStyleAndLayers() {
        val currentMapView = mapView ?: return
        val mapboxMap = currentMapView.mapboxMap ?: return

        mapboxMap.loadStyle("asset://mapstyle.json")

        // Draws nothing and only gives the other layers and the location puck a fixed position to
        // be placed above.
        val topLayer = symbolLayer("layer://top", "{not-set}") { configureEmptyLayer(this) }

        val realmsLayer = symbolLayer("layer://realms", "source://realms") { configureBasicSymbolLayer(this) }

        val spawnsLayer = symbolLayer("layer://spawns", "source://features") { configureSpawnLayer(this) }

        val markersLayer = symbolLayer("layer://markers", "source://features") { configureMarkerLayer(this) }

        val markersSelectedLayer = symbolLayer("layer://markers_selected", "source://features") {
            configureSelectedMarkerLayer(this)
        }

        val hitslopsSpawnsLayer = circleLayer("layer://hitslops.spawns", "source://features") {
            configureGreenCircleLayer(this)
        }

        val hitslopsMarkersLayer = circleLayer("layer://hitslops.markers", "source://features") {
            configureBlueCircleLayer(this)
        }

        val routeLayer = lineLayer("layer://route", "source://route") { configureRouteLineLayer(this) }

        // Each addLayerAbove call inserts directly above the anchor, so later calls end up lower;
        // upward from the anchor the order becomes realms, marker hit-slops, spawn hit-slops,
        // selected markers, markers, spawns, route.
        mapboxMap.getStyle { style ->
            val styledMapView = mapView ?: return@getStyle

            style.addLayer(topLayer)
            style.addLayerAbove(routeLayer, "layer://top")
            style.addLayerAbove(spawnsLayer, "layer://top")
            style.addLayerAbove(markersLayer, "layer://top")
            style.addLayerAbove(markersSelectedLayer, "layer://top")
            style.addLayerAbove(hitslopsSpawnsLayer, "layer://top")
            style.addLayerAbove(hitslopsMarkersLayer, "layer://top")
            style.addLayerAbove(realmsLayer, "layer://top")

            // Places the location puck relative to the same anchor layer.
            styledMapView.location.updateSettings { layerAbove = "layer://top" }
        }
    }

    // Anchor layer; the other layers are added above it.
    private fun configureEmptyLayer(layer: SymbolLayerDsl) {
    }

    /**
     * Uses each realm feature's id as the image name; updateRealmsSource registers the images
     * under those identifiers. Hidden from zoom 15 up, where the spawn and marker layers begin.
     */
    private fun configureBasicSymbolLayer(layer: SymbolLayerDsl) {
        layer.apply {
            iconImage(id())
            iconAllowOverlap(true)
            maxZoom(15.0)
        }
    }

    /**
     * Draws the image named by the feature's spawn-image property, centred on the point, from zoom
     * 15 up.
     */
    private fun configureSpawnLayer(layer: SymbolLayerDsl) {
        layer.apply {
            iconImage(get("spawn-image"))
            iconAllowOverlap(true)
            iconAnchor(IconAnchor.CENTER)
            minZoom(15.0)
        }
    }

    /**
     * Draws the feature's marker image standing on the point, shifted sideways by its
     * marker-image-offset-x property through configureMarkerOffsetX.
     */
    private fun configureMarkerLayer(layer: SymbolLayerDsl) {
        layer.apply {
            iconImage(get("marker-image"))
            iconAllowOverlap(true)
            iconIgnorePlacement(false)
            iconAnchor(IconAnchor.BOTTOM)
            iconOffset(interpolate { configureMarkerOffsetX(this) })
            minZoom(15.0)
        }
    }

    /**
     * Same as the marker layer but with the selected image and offset and no minimum zoom;
     * updateMapState filters it down to the selected id.
     */
    private fun configureSelectedMarkerLayer(layer: SymbolLayerDsl) {
        layer.apply {
            iconImage(get("selected-marker-image"))
            iconAllowOverlap(true)
            iconIgnorePlacement(false)
            iconAnchor(IconAnchor.BOTTOM)
            iconOffset(interpolate { configureSelectedMarkerOffsetX(this) })
        }
    }

    /**
     * Opacity 0 keeps the circle invisible, but it still gives spawns a 13 px tap area for
     * queryRenderedFeatures in onMapClickHandler.
     */
    private fun configureGreenCircleLayer(layer: CircleLayerDsl) {
        layer.apply {
            circleRadius(13.0)
            circleColor(-0xff0100)
            circleOpacity(0.0)
            minZoom(15.0)
        }
    }

    /**
     * Invisible 20 px tap area for markers, shifted 24 px to the right of the point.
     */
    private fun configureBlueCircleLayer(layer: CircleLayerDsl) {
        layer.apply {
            circleRadius(20.0)
            circleColor(-0xff0001)
            circleOpacity(0.0)
            circleTranslate(listOf(24.0, 0.0))
            minZoom(15.0)
        }
    }

    private fun configureRouteLineLayer(layer: LineLayerDsl) {
        layer.apply {
            lineWidth(8.0)
            lineCap(LineCap.ROUND)
            lineJoin(LineJoin.ROUND)
            lineColor(-11824926)
            lineBorderColor(-14126390)
            lineBorderWidth(1.0)
        }
    }

    // Maps the feature's offset property linearly to an [x, 12] icon offset.
    private fun configureMarkerOffsetX(stop: Expression.InterpolatorBuilder) {
        stop.linear()
        stop.get("marker-image-offset-x")
        stop.stop { applyMarkerZoomStops(this) }
        stop.stop { applyFarZoomStops(this) }
    }

    /**
     * Same linear mapping as configureMarkerOffsetX, applied to the selected-marker offset
     * property: a value of 36 gives an icon offset of [36, 12].
     */
    private fun configureSelectedMarkerOffsetX(stop: Expression.InterpolatorBuilder) {
        stop.linear()
        stop.get("selected-marker-image-offset-x")
        stop.stop { applyHitslopZoomStops(this) }
        stop.stop { applyHitslopFarZoomStops(this) }
    }

    /**
     * Stop at input 0 giving offset [0, 12]; with the stop at 1000 it makes the output x equal the
     * input for values between them.
     */
    private fun applyMarkerZoomStops(stop: Expression.ExpressionBuilder) {
        stop.literal(0.0)
        stop.literal(listOf(0.0, 12.0))
    }

    private fun applyFarZoomStops(stop: Expression.ExpressionBuilder) {
        stop.literal(1000.0)
        stop.literal(listOf(1000.0, 12.0))
    }

    private fun applyHitslopZoomStops(stop: Expression.ExpressionBuilder) {
        stop.literal(0.0)
        stop.literal(listOf(0.0, 12.0))
    }

    private fun applyHitslopFarZoomStops(stop: Expression.ExpressionBuilder) {
        stop.literal(1000.0)
        stop.literal(listOf(1000.0, 12.0))
    }

    /**
     * Registers one image per realm under its identifier and replaces the realms source with a
     * feature for every realm.
     */
    private fun updateRealmsSource() {
        val currentMapView = mapView ?: return
        val mapboxMap = currentMapView.mapboxMap ?: return

        mapboxMap.getStyle { style ->
            if (mapView == null) return@getStyle

            // The drawable is forced non-null, so each realm's resourceId must resolve to a
            // drawable.
            val realmFeatures = Realm.realms.map { realm ->
                val drawable = requireContext().getDrawable(realm.resourceId)!!
                style.addImage(
                    realm.identifier,
                    drawable.toBitmap()
                )
                realm.toFeature()
            }

            // Does nothing if the source has not been added yet; clearMapSources adds it.
            style.getSourceAs<GeoJsonSource>("source://realms")
                ?.featureCollection(FeatureCollection.fromFeatures(realmFeatures))
        }
    }

    /**
     * Copies every cached icon into the style before the features that name them are set, so each
     * image id in a feature can be resolved.
     */
    private fun updateFeatureSource(features: List<Feature>) {
        val currentMapView = mapView ?: return
        val mapboxMap = currentMapView.mapboxMap ?: return

        mapboxMap.getStyle { style ->
            if (mapView == null) return@getStyle

            // Every entry is re-added on every refresh, and each value is cast to Bitmap.
            imageCache.toHashMap().forEach { (key, value) ->
                style.addImage(key, value as Bitmap)
            }

            // An empty list leaves the previous features on the map instead of clearing them.
            if (features.isNotEmpty()) {
                style.getSourceAs<GeoJsonSource>("source://features")
                    ?.featureCollection(FeatureCollection.fromFeatures(features))
            }
        }
    }

    /**
     * Adds the three empty GeoJSON sources that the layers and the update methods refer to by id.
     */
    private fun clearMapSources() {
        val currentMapView = mapView ?: return
        val mapboxMap = currentMapView.mapboxMap ?: return

        mapboxMap.getStyle { style ->
            if (mapView == null) return@getStyle
            style.addSource(geoJsonSource("source://features"))
            style.addSource(geoJsonSource("source://realms"))
            style.addSource(geoJsonSource("source://route"))
        }
    }

    /**
     * Rebuilds the filters of five layers from the current selection and the active feature ids.
     */
    private fun updateMapState(mapState: MapState) {

        // With no selection the placeholder "not-set" is used, so the selected layer then matches
        // only a feature whose id is that string.
        val selectedFeatureId = when (val selection = mapState.selectedFeature) {
            is SelectedState.NoSelection -> "not-set"
            is SelectedState.SelectedId -> selection.id
        }

        val currentMapView = mapView ?: return
        val mapboxMap = currentMapView.mapboxMap ?: return

        mapboxMap.getStyle { style ->
            if (mapView == null) return@getStyle

            with(style) {
                // Shows only the feature whose id equals the selected id.
                getLayerAs<SymbolLayer>("layer://markers_selected")?.filter(
                    Expression.eq {
                        buildSelectedIdFilter(selectedFeatureId, this)
                    }
                )

                // Shows features that are not selected and that are either active or have special
                // = true.
                getLayerAs<SymbolLayer>("layer://markers")?.filter(
                    Expression.all {
                        buildMarkerFilter(selectedFeatureId, mapState, this)
                    }
                )

                // Tap areas for markers exist for features that are active or special, the same
                // set the markers layer draws before the selection is taken out.
                getLayerAs<CircleLayer>("layer://hitslops.markers")?.filter(
                    Expression.any {
                        buildAnyHitFilter(mapState, this)
                    }
                )

                // Shows features that are not selected, not active and have special = false, so a
                // feature is drawn as a spawn or a marker but not both.
                getLayerAs<SymbolLayer>("layer://spawns")?.filter(
                    Expression.all {
                        buildSpawnFilter(selectedFeatureId, mapState, this)
                    }
                )

                // Tap areas for spawns cover features that are not active and not special.
                getLayerAs<CircleLayer>("layer://hitslops.spawns")?.filter(
                    Expression.all {
                        buildAllFilter(mapState, this)
                    }
                )
            }
        }
    }

    /**
     * Opens at zoom 14.2 with bearing 90 and makes 14.2 the minimum zoom, so the user can never
     * zoom out past the starting view; the camera is also kept inside MapDefaults.bounds, up to
     * zoom 18.
     */
    private fun moveCameraToDefault() {
        val zoom = 14.2
        val cameraOptions = CameraOptions.Builder()
            .center(MapDefaults.center)
            .zoom(zoom)
            .bearing(90.0)
            .build()

        val boundsOptions = CameraBoundsOptions.Builder()
            .minZoom(zoom)
            .maxZoom(18.0)
            .bounds(MapDefaults.bounds)
            .build()

        val currentMapView = mapView
        currentMapView?.mapboxMap?.apply {
            setCamera(cameraOptions)
            setBounds(boundsOptions)
        }

        // Registered here and removed in onDestroyView.
        currentMapView?.viewport?.addStatusObserver(trackingModeListener)
    }

    /**
     * Shows or hides the location puck and its bearing; applyTrackingModeToMap only starts
     * following while location is enabled.
     */
    fun enableMapInteractions(enabled: Boolean) {
        mapView?.location?.enabled = enabled
        mapView?.location?.puckBearingEnabled = enabled
    }

    /**
     * Removed in onDestroyView with the same bound reference.
     */
    private fun registerMapClickListener() {
        val currentMapView = mapView ?: return
        val mapboxMap = currentMapView.mapboxMap ?: return
        mapboxMap.addOnMapClickListener(::onMapClickHandler)
    }

    /**
     * Hit-tests the tapped pixel against the layers that are visible at the current zoom and turns
     * the first hit into a selection or a realm fly-to.
     */
    private fun onMapClickHandler(point: Point): Boolean {
        val currentMapView = mapView ?: return false

        val position = currentMapView.mapboxMap.pixelForCoordinate(point)
        val geometry = RenderedQueryGeometry(position)
        val currentZoom = currentMapView.mapboxMap.cameraState.zoom

        // The threshold is strict: at zoom 15.0 the realms layer is queried, at 15.01 the hit-slop
        // circles.
        val layers = if (currentZoom > 15) {
            listOf("layer://hitslops.markers", "layer://hitslops.spawns")
        } else {
            listOf("layer://realms")
        }
        val options = RenderedQueryOptions(layers, null)

        // Only the first feature returned is used; a hit without an id changes nothing, while a
        // miss clears the selection.
        if (currentZoom > 15) {
            currentMapView.mapboxMap.queryRenderedFeatures(geometry, options) { queryResult ->
                val features = queryResult.getValueOrElse { emptyList() }

                if (features.isEmpty()) {
                    viewModel.clearSelection()
                } else {
                    val selectedFeature = features.first()
                    selectedFeature.queriedFeature.feature.id()?.let { featureId ->
                        viewModel.selectPointOfInterest(featureId)
                    }
                }
            }
        } else {
            // A miss on the realms layer also clears the selection.
            currentMapView.mapboxMap.queryRenderedFeatures(geometry, options) { queryResult ->
                val features = queryResult.getValueOrElse { emptyList() }

                if (features.isEmpty()) {
                    viewModel.clearSelection()
                } else {
                    val selectedFeature = features.first()
                    val mapboxFeature = selectedFeature.queriedFeature.feature
                    // Handle realm click
                    onRealmFeatureClicked(mapboxFeature)
                }
            }
        }

        // The click is never consumed
        return false
    }

    /**
     * Returns without doing anything when the feature has no id; otherwise it looks the realm up
     * by that id, logs the choice and fits the camera to the realm's focus region.
     */
    private fun onRealmFeatureClicked(feature: Feature) {
        val realmId = feature.id() ?: return
        val realm = Realm.findByIdentifier(realmId)

        // Log the event
        Analytics.logEvent("select_realm", bundleOf("realm_name" to realm.identifier))

        // Fly to the realm region
        val coordinates = listOf(realm.focusRegion.northeast, realm.focusRegion.southwest)
        // The two corners of the focus region are enough for flyToCoordinates to fit the whole
        // region.
        flyToCoordinates(coordinates)
    }

    /**
     * Marks the id as active and flies to its coordinates at zoom 16 over 1000 ms; nothing moves
     * if the id is unknown or has no coordinates.
     */
    fun focusPointOfInterest(id: String) {
        // The selection is emitted before the lookup, so it changes even when the id is unknown.
        viewModel.activeFeatureState.onNext(SelectedState.SelectedId(id))
        val info = viewModel.pointOfInterestService.findById(id) ?: return

        info.coordinates?.let { location ->
            val zoom = 16.0
            val cameraOptions =
                CameraOptions.Builder().zoom(zoom).center(location).build()
            val currentMapView = mapView
            currentMapView?.mapboxMap?.let {
                it.flyTo(
                    cameraOptions,
                    mapAnimationOptions { duration(1000) }
                )
            }
        }
    }

    /**
     * Selects the id and fits the camera around the coordinates of its children; children that are
     * unknown or have no coordinates are skipped.
     */
    fun focusLinkedPointsOfInterest(id: String) {

        viewModel.selectedFeatureState.onNext(SelectedState.SelectedId(id))

        val source = viewModel.pointOfInterestService.findById(id) ?: return
        val coordinates = source.childIds.mapNotNull {
            viewModel.pointOfInterestService.findById(it)?.coordinates
        }

        flyToCoordinates(coordinates)
    }

    /**
     * Follow mode zooms to 17 and tracks the puck, leaving bearing and pitch as they are; any
     * other mode stops viewport tracking.
     */
    private fun applyTrackingModeToMap(trackingMode: MapTrackingMode) {

        if (trackingMode is MapTrackingMode.Follow) {
            mapView?.apply {
                if (location.enabled) {
                    val followOptions = FollowPuckViewportStateOptions.Builder()
                        .zoom(17.0)
                        .bearing(null)
                        .pitch(null)
                        .build()
                    // Nothing happens in Follow mode while location is disabled, so the viewport
                    // keeps its current state.
                    viewport.transitionTo(
                        viewport.makeFollowPuckViewportState(followOptions),
                        viewport.makeDefaultViewportTransition()
                    )
                }
            }
        } else {
            // Skips idle() when already idle; a call here changes the status to Idle and makes
            // trackingModeListener report Idle to the view model.
            val cameraMode = mapView?.viewport?.status

            if (cameraMode != ViewportStatus.Idle) {
                mapView?.viewport?.idle()
            }
        }
    }

    /**
     * Clearing sets an empty line and shows the realms again; a loaded route is drawn, framed by
     * the viewport and the realms are hidden.
     */
    private fun drawRoute(route: RouteState) {
        val currentMapView = mapView ?: return
        val mapboxMap = currentMapView.mapboxMap ?: return

        mapboxMap.getStyle { style ->
            val styledMapView = mapView ?: return@getStyle

            val routeSource = style.getSourceAs<GeoJsonSource>("source://route")
            val realmsLayer = style.getLayerAs<SymbolLayer>("layer://realms")

            when (route) {
                is RouteState.RouteCleared -> {
                    if (routeSource != null) {
                        val empty = LineString.fromLngLats(emptyList<Point>())
                        routeSource.geometry(empty)
                    }

                    realmsLayer?.visibility(Visibility.VISIBLE)
                }

                is RouteState.RouteLoaded -> {
                    // The overview padding is 400 px at the top, 500 px at the bottom and 100 px
                    // at each side, leaving room around the framed route.
                    val lineString = route.path.toLineString()
                    routeSource?.geometry(lineString)

                    styledMapView.viewport.transitionTo(
                        styledMapView.viewport.makeOverviewViewportState(
                            OverviewViewportStateOptions.Builder()
                                .geometry(lineString)
                                .bearing(null)
                                .pitch(null)
                                .padding(EdgeInsets(400.0, 100.0, 500.0, 100.0))
                                .build()
                        ),
                        styledMapView.viewport.makeDefaultViewportTransition()
                    )

                    // Realm icons stay hidden until a RouteCleared state arrives.
                    realmsLayer?.visibility(Visibility.NONE)
                }
            }
        }
    }

    /**
     * Runs in lifecycleScope so the coroutine is cancelled with the fragment; it computes a camera
     * that fits all points with bearing 90 and 100 px padding, then animates to it over 1000 ms.
     */
    private fun flyToCoordinates(coordinates: List<Point>) {

        lifecycleScope.launch {
            try {
                val cameraOptions = mapView?.mapboxMap?.awaitCameraForCoordinates(
                    coordinates,
                    CameraOptions.Builder().bearing(90.0).build(),
                    EdgeInsets(100.0, 100.0, 100.0, 100.0)
                )
                // The result is null when mapView is gone by the time the camera is computed.
                if (cameraOptions == null) {
                    Logger.log("Error flying to coordinates: camera options are null")
                    return@launch
                }

                mapView?.mapboxMap?.flyTo(
                    cameraOptions,
                    mapAnimationOptions { duration(1000) }
                )
            } catch (e: Exception) {
                Logger.error(e, "Error flying to coordinates")
            }
        }
    }

    /**
     * Starting camera centre and the bounds the camera is confined to in moveCameraToDefault.
     */
    object MapDefaults {
        val center: Point = Point.fromLngLat(5.047536020733958, 51.65001457794551)
        val bounds = CoordinateBounds(
            Point.fromLngLat(5.03186473, 51.63616262),
            Point.fromLngLat(5.06031063, 51.66111019)
        )
    }

    /**
     * Inflates the binding and keeps its map view; both are released in onDestroyView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MapBinding.inflate(inflater, container, false)

        mapView = binding!!.mapView
        
        return binding!!.root
    }

    /**
     * Listeners are detached while the map view still exists, then subscriptions are cleared and
     * both references dropped so late callbacks find null.
     */
    override fun onDestroyView() {
        val currentMapView = mapView

        currentMapView?.viewport?.removeStatusObserver(trackingModeListener)

        currentMapView?.mapboxMap?.let { mapboxMap ->
            mapboxMap.removeOnMapClickListener(::onMapClickHandler)
        }

        super.onDestroyView()

        disposables.clear()

        mapView = null

        binding = null
    }

    /**
     * Asks the map to free caches while the fragment is not in the foreground.
     */
    override fun onPause() {
        super.onPause()

        mapView?.mapboxMap?.reduceMemoryUse()
    }

    /**
     * Forwards the start and stop lifecycle events to the MapView, which needs them to run.
     */
    override fun onStart() {
        super.onStart()
        
        mapView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        
        mapView?.onStop()
    }

    /**
     * Sets up the map and then subscribes to the view-model streams; each subscription's onNext
     * writes to the style, so all of them observe on the main thread.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // clearMapSources queues its callback before setupStyleAndLayers queues the one that adds
        // layers which use those source ids.
        setupMapListeners()
        moveCameraToDefault()
        clearMapSources()
        setupStyleAndLayers()
        updateRealmsSource()
        registerMapClickListener()

        // Turns each refresh into features: for each entry it gets three icons, stores them in
        // imageCache and tags the entry's feature with the icons' ids and horizontal offsets.
        val refreshSubscription = viewModel.refreshSignal
            .map { data ->
                data.getAllEntries().map { item ->
                    val spawnIcon =
                        buildMarker(imageCache, IconType.SPAWN, item, data.event, data.businessEvent)
                    val markerIcon =
                        buildMarker(imageCache, IconType.MARKER, item, data.event, data.businessEvent)
                    val selectedMarkerIcon = buildMarker(
                        imageCache,
                        IconType.MARKER_SELECTED,
                        item,
                        data.event,
                        data.businessEvent
                    )
                    imageCache.putIcon(spawnIcon)
                    imageCache.putIcon(markerIcon)
                    imageCache.putIcon(selectedMarkerIcon)

                    item.toFeature().apply {
                        addStringProperty("spawn-image", spawnIcon.getReusableIdentifier())
                        addStringProperty("marker-image", markerIcon.getReusableIdentifier())
                        addStringProperty("selected-marker-image", selectedMarkerIcon.getReusableIdentifier())
                        // Offset is half of the bitmap width at density 160 minus 60; a width of
                        // 140 gives (140 - 60) / 2 = 40, which configureMarkerOffsetX turns into
                        // [40, 12].
                        addNumberProperty(
                            "marker-image-offset-x",
                            (markerIcon.getBitmap().getScaledWidth(160) - 60f) / 2f
                        )
                        // Same rule with 68 subtracted: a width of 140 gives (140 - 68) / 2 = 36.
                        addNumberProperty(
                            "selected-marker-image-offset-x",
                            (selectedMarkerIcon.getBitmap().getScaledWidth(160) - 68f) / 2f
                        )
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    Logger.error(it, "Error refreshing map data")
                },
                onNext = { features ->
                    updateFeatureSource(features)
                }
            )

        // Each new map state rebuilds the layer filters through updateMapState.
        val filterSubscription = viewModel.mapState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    Logger.error(it, "MapFragment", "Error applying filters")
                },
                onNext = { mapState ->
                    updateMapState(mapState)
                }
            )

        // Each tracking mode is applied to the viewport; onViewStateRestored re-emits the current
        // value into this stream.
        val trackingSubscription = viewModel.trackingModeState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { Logger.error(it, "Error setting tracking mode") },
                onNext = { trackingMode ->
                    applyTrackingModeToMap(trackingMode)
                }
            )

        // Each route state redraws the route source and adjusts the camera and realm visibility.
        val routeSubscription = viewModel.routeState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    Logger.error(it, "Error drawing route")
                },
                onNext = { route ->
                    drawRoute(route)
                }
            )

        disposables.addAll(
            refreshSubscription,
            filterSubscription,
            trackingSubscription,
            routeSubscription
        )
    }

    /**
     * Runs after onViewCreated has subscribed, so re-emitting the current tracking mode makes the
     * new view apply it; nothing is sent when there is no value.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        val currentState = viewModel.trackingModeState.value
        currentState?.let { viewModel.trackingModeState.onNext(it) }
    }

    /**
     * Builds the two operands for the markers layer's all(): the feature is not the selected one,
     * and it is active or special.
     */
    private fun buildMarkerFilter(
        selectedFeatureId: String,
        mapState: MapState,
        s: Expression.ExpressionBuilder
    ) {
        s.not { buildIdNotFilter(selectedFeatureId, this) }
        s.any { buildAnyHitFilter(mapState, this) }
    }

    /**
     * Builds three operands for all(): not selected, not active and special equal to false.
     */
    private fun buildSpawnFilter(
        selectedFeatureId: String,
        mapState: MapState,
        s: Expression.ExpressionBuilder
    ) {
        s.not { buildIdNotFilter(selectedFeatureId, this) }
        s.not { buildNotInMapStateFilter(mapState, this) }
        s.eq { buildSpecialNotFilter(this) }
    }

    /**
     * Adds an equality between the feature id and the selected id; callers wrap it in not().
     */
    private fun buildIdNotFilter(
        selectedFeatureId: String,
        s: Expression.ExpressionBuilder
    ) {
        s.eq {
            buildMarkerIdFilter(selectedFeatureId, this)
        }
    }

    private fun buildMarkerIdFilter(
        selectedFeatureId: String,
        s: Expression.ExpressionBuilder
    ) {
        s.id()
        s.literal(selectedFeatureId)
    }

    /**
     * Builds the two operands for the spawn hit-slop all(): not active and special equal to false.
     */
    private fun buildAllFilter(
        mapState: MapState,
        s: Expression.ExpressionBuilder
    ) {
        s.not { buildNotInMapStateFilter(mapState, this) }
        s.eq { buildSpecialNotFilter(this) }
    }

    /**
     * Supplies the id and selected-id operands for the eq() of the selected layer.
     */
    private fun buildSelectedIdFilter(
        selectedFeatureId: String,
        s: Expression.ExpressionBuilder
    ) {
        s.id()
        s.literal(selectedFeatureId)
    }

    /**
     * Adds a membership test of the feature id in mapState.activeFeatures; callers wrap it in
     * not().
     */
    private fun buildNotInMapStateFilter(
        mapState: MapState,
        s: Expression.ExpressionBuilder
    ) {
        s.inExpression {
            buildInStateFilter(mapState, this)
        }
    }

    private fun buildInStateFilter(
        mapState: MapState,
        s: Expression.ExpressionBuilder
    ) {
        s.id()
        s.literal(mapState.activeFeatures)
    }

    /**
     * Adds two tests, id in activeFeatures and special equal to true, for an enclosing any().
     */
    private fun buildAnyHitFilter(
        mapState: MapState,
        s: Expression.ExpressionBuilder
    ) {
        s.inExpression {
            buildInSpawnFilter(mapState, this)
        }
        s.eq {
            buildSpecialTrueFilter(this)
        }
    }

    private fun buildInSpawnFilter(
        mapState: MapState,
        s: Expression.ExpressionBuilder
    ) {
        s.id()
        s.literal(mapState.activeFeatures)
    }

    /**
     * Operands comparing the feature's special property with true.
     */
    private fun buildSpecialTrueFilter(s: Expression.ExpressionBuilder) {
        s.get("special")
        s.literal(true)
    }

    /**
     * Operands comparing the feature's special property with false.
     */
    private fun buildSpecialNotFilter(s: Expression.ExpressionBuilder) {
        s.get("special")
        s.literal(false)
    }

    /**
     * Builds the description of one icon from its type, the entry and the two events, and returns
     * the stored icon with the same identifier if there is one.
     */
    private fun buildMarker(
        store: MapIconStore,
        type: IconType,
        entry: MapEntry,
        event: WISEvent?,
        businessEvent: WISEvent?
    ): ReusableIcon {
        val builder = MapIcon.MapIconBuilder()
            .setType(type)
            .setPoi(entry.poi)
            .setDrataLioStatus(
                entry.drataLioStatus
            )
            .setWisInfo(entry.wisInfo)
            .setEvent(event)
            .setBusinessEvent(businessEvent)

        // The builder only renders a new icon when the store has none under that identifier; the
        // caller puts the result back into the store.
        return store.getIcon(builder.getIconIdentifier(requireContext()))
            ?: builder.build(requireContext())
    }
}
