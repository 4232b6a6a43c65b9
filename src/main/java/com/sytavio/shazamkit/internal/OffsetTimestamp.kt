package com.sytavio.shazamkit.internal

/** A moment on a [TimeProvider]'s clock, in ms. */
internal interface OffsetTimestamp {
    fun add(deltaInMs: Double): OffsetTimestamp
    fun getTimePassedSinceTimestampInMs(): Long
}

internal fun interface TimeProvider {
    fun getNowMs(): Long
}
