// Stand-in for Mapbox's viewport plugin: follow-puck and overview states that set the camera, and the status observers.
package com.mapbox.maps.plugin.viewport

import com.mapbox.geojson.LineString
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateOptions
import com.mapbox.maps.plugin.viewport.data.OverviewViewportStateOptions

sealed class ViewportState {
    class FollowPuck(val options: FollowPuckViewportStateOptions) : ViewportState()
    class Overview(val options: OverviewViewportStateOptions) : ViewportState()
}

class ViewportTransition

sealed class ViewportStatus {
    object Idle : ViewportStatus()
    class State(val state: ViewportState) : ViewportStatus()
}

class ViewportStatusChangeReason

fun interface ViewportStatusObserver {
    fun onViewportStatusChanged(from: ViewportStatus, to: ViewportStatus, reason: ViewportStatusChangeReason)
}

class ViewportPlugin(private val map: MapboxMap) {
    var status: ViewportStatus = ViewportStatus.Idle
        private set
    private val observers = mutableListOf<ViewportStatusObserver>()

    fun addStatusObserver(observer: ViewportStatusObserver) {
        observers += observer
    }

    fun removeStatusObserver(observer: ViewportStatusObserver) {
        observers -= observer
    }

    fun makeFollowPuckViewportState(options: FollowPuckViewportStateOptions) = ViewportState.FollowPuck(options)

    fun makeOverviewViewportState(options: OverviewViewportStateOptions) = ViewportState.Overview(options)

    fun makeDefaultViewportTransition() = ViewportTransition()

    fun transitionTo(targetState: ViewportState, transition: ViewportTransition) {
        // The camera jumps with no animation, and the status goes straight to State, skipping the
        // Transition status Mapbox reports while animating. Follow-puck sets only the zoom, not
        // the puck's position or bearing.
        when (targetState) {
            is ViewportState.FollowPuck -> map.setCamera(CameraOptions.Builder().zoom(targetState.options.zoom).build())
            is ViewportState.Overview -> {
                // Only a LineString yields points here, so any other geometry fits no coordinates
                // at all, unlike Mapbox.
                val points = (targetState.options.geometry as? LineString)?.coordinates().orEmpty()
                map.setCamera(map.cameraForCoordinates(points, CameraOptions.Builder().build(), targetState.options.padding))
            }
        }
        changeStatus(ViewportStatus.State(targetState))
    }

    fun idle() = changeStatus(ViewportStatus.Idle)

    private fun changeStatus(to: ViewportStatus) {
        val from = status
        status = to
        observers.toList().forEach { it.onViewportStatusChanged(from, to, ViewportStatusChangeReason()) }
    }
}

val MapView.viewport: ViewportPlugin
    get() = viewportPlugin
