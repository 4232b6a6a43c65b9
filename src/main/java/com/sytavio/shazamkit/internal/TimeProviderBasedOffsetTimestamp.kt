/*
 * Holds a millisecond timestamp and measures elapsed time against an injected clock. add returns a
 * new instance and leaves this one unchanged.
 */
package com.sytavio.shazamkit.internal

import android.annotation.SuppressLint

internal class TimeProviderBasedOffsetTimestamp(
    private val timeProvider: TimeProvider,
    private var timestampInMs: Long,
) : OffsetTimestamp {

    override fun add(deltaInMs: Double): OffsetTimestamp {
        // The delta is truncated toward zero, so adding 2.7 to 1000 gives 1002.
        return TimeProviderBasedOffsetTimestamp(
            timeProvider, timestampInMs + deltaInMs.toLong()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TimeProviderBasedOffsetTimestamp

        // Equality and hashCode use only the timestamp; the time provider is ignored.
        if (timestampInMs != other.timestampInMs) return false

        return true
    }

    @SuppressLint("SimpleDateFormat")
    override fun getTimePassedSinceTimestampInMs(): Long {
        return timeProvider.getNowMs() - timestampInMs
    }

    override fun hashCode(): Int {
        return timestampInMs.hashCode()
    }

}
