package nl.zallebex.android.domains.directions.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The empty-list default lets a geometry without coordinates still parse.
 */
@JsonClass(generateAdapter = true)
data class LineGeometry(
    /**
     * Coordinates formatted as [longitude, latitude] forming a line.
     */
    @Json(name = "coordinates") val coordinates: List<List<Double>> = emptyList()
)
