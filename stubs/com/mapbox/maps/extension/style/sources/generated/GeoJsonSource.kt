// Stand-in for Mapbox's GeoJSON source: keeps its feature collection or geometry.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Geometry
import com.mapbox.maps.extension.style.sources.Source

class GeoJsonSource(sourceId: String) : Source(sourceId) {
    var data: Any? = null
        private set

    /**
     * The data takes effect at once, while Mapbox applies GeoJSON source data asynchronously.
     */
    fun featureCollection(value: FeatureCollection) = apply { data = value }

    fun geometry(value: Geometry) = apply { data = value }

    override fun features(): List<Feature> = when (val value = data) {
        is FeatureCollection -> value.features().orEmpty()
        is Geometry -> listOf(Feature.fromGeometry(value))
        else -> emptyList()
    }
}

fun geoJsonSource(id: String) = GeoJsonSource(id)
