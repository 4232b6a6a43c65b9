package nl.zallebex.android.domains.poi.datasource

import com.squareup.moshi.JsonClass

/**
 * The points-of-interest search response: {"hits": {...}}. Moshi uses
 * PointOfInterestEnvelopeJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PointOfInterestEnvelope(val hits: Hits)
