/*
 * Holds the found and start counts with the list of hits.
 */
package nl.zallebex.android.domains.poi.datasource

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Hits(val found: Int, val start: Int, val hit: List<HitWrapper>)
