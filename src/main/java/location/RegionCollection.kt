package location

import location.publisher.CircularRegion

/**
 * Geofence regions; JSON carries them as a string holding an array (RegionCollectionAdapter).
 */
data class RegionCollection(val regions: List<CircularRegion>)
