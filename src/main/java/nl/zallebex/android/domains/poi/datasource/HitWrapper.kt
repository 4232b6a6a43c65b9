/*
 * One search hit: its id and the PointOfInterest under fields.
 */
package nl.zallebex.android.domains.poi.datasource

import com.squareup.moshi.JsonClass
import nl.zallebex.android.domains.poi.PointOfInterest

@JsonClass(generateAdapter = true)
data class HitWrapper(val id: String, val fields: PointOfInterest)
