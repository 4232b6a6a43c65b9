// Stand-in for Mapbox's style sources: the style keeps them by id.
package com.mapbox.maps.extension.style.sources

import com.mapbox.geojson.Feature
import com.mapbox.maps.Style

abstract class Source(val sourceId: String) {
    abstract fun features(): List<Feature>
}

fun Style.addSource(source: Source) {
    sources[source.sourceId] = source
}

inline fun <reified T : Source> Style.getSourceAs(sourceId: String): T? = sources[sourceId] as? T
