/*
 * Holds one point of interest together with its optional WIS info and status. It turns that point
 * into a map Feature that carries its category and a special flag for styling.
 */
package app.map

import com.mapbox.geojson.Feature
import nl.zallebex.android.domains.poi.PointOfInterest
import nl.zallebex.android.domains.dratalio.model.DrataLioStatus
import nl.zallebex.android.domains.wis.WISPointOfInterestInfo

public data class MapEntry(
    public val id: String,
    public val category: String,
    public val poi: PointOfInterest,
    public val wisInfo: WISPointOfInterestInfo?,
    public val drataLioStatus: DrataLioStatus?,
) {
    /**
     * True only for the exact category string "first-aid". The comparison is case-sensitive.
     */
    private val special: Boolean = category == "first-aid"

    public fun toFeature(): Feature {
        // The Feature takes the entry id as its identifier and the point's coordinates as its
        // geometry, with no initial properties object.
        val feature = Feature.fromGeometry(poi.coordinates, null, id)
        feature.addStringProperty("category", category)
        feature.addBooleanProperty("special", special)
        return feature
    }

    override fun toString(): String {
        return "Entry(id=$id, category=$category, poi=$poi, wisinfo=$wisInfo, drataLioStatus=$drataLioStatus)"
    }
}
