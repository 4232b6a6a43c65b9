/*
 * Request body that pairs a start point with a destination, serialised by
 * DirectionsRequestParamsJsonAdapter.
 */
package nl.zallebex.android.domains.directions.datasource

import com.squareup.moshi.JsonClass
import nl.zallebex.android.domains.directions.models.PointDestination
import nl.zallebex.android.domains.directions.models.PointFrom

@JsonClass(generateAdapter = true)
internal data class DirectionsRequestParams(
    val from: PointFrom,
    val to: PointDestination
)
