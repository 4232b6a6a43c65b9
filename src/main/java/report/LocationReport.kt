package report

import com.squareup.moshi.JsonClass

/** One virtual queue reservation's location report; the times are ISO-8601 text. */
@JsonClass(generateAdapter = true)
data class LocationReport(
    val id: String,
    val pctId: String,
    val coordinates: Coordinates,
    val occurredAt: String,
    val status: String,
    val startedQueueingAt: String,
    val estimatedBoardingTime: String,
)
