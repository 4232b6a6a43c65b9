package com.sytavio.shazamkit

import com.sytavio.shazamkit.internal.OffsetTimestamp

/**
 * A catalog entry's properties. "timeRanges" and "frequencySkewRanges" hold [start, end) pairs of
 * numbers (seconds, and skew fractions).
 */
open class MediaItem(val properties: Map<String, Any>) {
    val title: String? get() = properties["title"] as? String
    val subtitle: String? get() = properties["subtitle"] as? String
    val timeRanges: List<SemiClosedFloatRange> get() = ranges("timeRanges")
    val frequencySkewRanges: List<SemiClosedFloatRange> get() = ranges("frequencySkewRanges")

    fun get(key: String): Any? = properties[key]

    private fun ranges(key: String) = (properties[key] as? List<*>).orEmpty().mapNotNull { range ->
        (range as? List<*>)?.let { SemiClosedFloatRange((it[0] as Number).toDouble(), (it[1] as Number).toDouble()) }
    }
}

/**
 * A media item as matched: [matchOffsetMs] is where the query audio starts in the reference,
 * [offset] when that audio was recorded.
 */
class MatchedMediaItem internal constructor(
    mediaItem: MediaItem,
    val matchOffsetMs: Float?,
    val frequencySkew: Double?,
    internal val offset: OffsetTimestamp,
) : MediaItem(mediaItem.properties)

data class SemiClosedFloatRange(val start: Double, val endExclusive: Double)
