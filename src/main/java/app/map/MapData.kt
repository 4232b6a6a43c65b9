/*
 * Joins points of interest with their matching WIS info and status records into one map of entries
 * keyed by point id, and carries two optional events with it. The companion's create does the
 * joining. The constructor then groups the entries by category once, so each category lookup
 * afterwards reads a ready list. Callers can read every entry or one category's entries, but the
 * map itself stays private.
 */
package app.map

import java.util.SortedSet
import nl.zallebex.android.domains.poi.PointOfInterest
import nl.zallebex.android.domains.dratalio.model.DrataLioStatus
import nl.zallebex.android.domains.wis.WISEvent
import nl.zallebex.android.domains.wis.WISPointOfInterestInfo

public data class MapData(
    private val entries: Map<String, MapEntry>,
    public val event: WISEvent?,
    public val businessEvent: WISEvent?,
) {
    public fun getAllEntries(): Collection<MapEntry> {
        return entries.values
    }

    /**
     * Built once when the object is created. Each entry appears under exactly one key, its
     * category.
     */
    private val entriesByCategory: Map<String, List<MapEntry>> =
        entries.values.groupBy { it.category }

    public fun getEntriesByCategory(category: String): List<MapEntry> {
        // A category with no entries gives an empty list rather than null or an error.
        return entriesByCategory.getOrElse(category) { emptyList() }
    }

    private val categories: SortedSet<String> = entriesByCategory.keys.toSortedSet()

    public companion object {
        public fun create(
            pointsOfInterest: List<PointOfInterest>,
            wisItems: List<WISPointOfInterestInfo>,
            drataLioStatuses: List<DrataLioStatus>,
            event: WISEvent?,
            businessEvent: WISEvent?,
        ): MapData {
            // If two points share an id, associateBy keeps the last one, so the entry map has one
            // entry per distinct id.
            val pois = pointsOfInterest.associateBy { it.id }
            val wisInfos = wisItems.associateBy { it.id }

            val mapData = pois.mapValues { (id, poi) ->
                MapEntry(
                    id = id,
                    category = poi.category,
                    poi = poi,
                    wisInfo = wisInfos[poi.id],
                    drataLioStatus = if (wisInfos[poi.id]?.drataLio != null) {
                        drataLioStatuses.firstOrNull { it.poiId == poi.id }
                    } else {
                        null
                    }
                )
            }

            return MapData(
                entries = mapData,
                event = event,
                businessEvent = businessEvent
            )
        }
    }
}
