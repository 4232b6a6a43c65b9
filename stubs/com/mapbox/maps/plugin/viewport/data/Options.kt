// Stand-in for Mapbox's viewport state options.
package com.mapbox.maps.plugin.viewport.data

import com.mapbox.geojson.Geometry
import com.mapbox.maps.EdgeInsets

class FollowPuckViewportStateOptions(val zoom: Double?) {
    class Builder {
        private var zoom: Double? = null

        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        /**
         * Bearing and pitch are accepted and dropped, whereas Mapbox's builder keeps them for the
         * camera.
         */
        fun bearing(bearing: Any?) = this
        fun pitch(pitch: Double?) = this
        fun build() = FollowPuckViewportStateOptions(zoom)
    }
}

class OverviewViewportStateOptions(val geometry: Geometry?, val padding: EdgeInsets?) {
    class Builder {
        private var geometry: Geometry? = null
        private var padding: EdgeInsets? = null

        fun geometry(geometry: Geometry) = apply { this.geometry = geometry }
        fun padding(padding: EdgeInsets) = apply { this.padding = padding }
        fun bearing(bearing: Double?) = this
        fun pitch(pitch: Double?) = this
        fun build() = OverviewViewportStateOptions(geometry, padding)
    }
}
