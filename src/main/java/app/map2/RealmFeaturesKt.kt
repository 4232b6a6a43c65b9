/*
 * Converts a realm to a point feature whose id is its identifier.
 */
package app.map2

import com.mapbox.geojson.Feature

fun Realm.toFeature(): Feature {
    return Feature.fromGeometry(
        this.coordinates,
        null,
        this.identifier
    )
}
