package com.sytavio.shazamkit

import com.sytavio.shazamkit.internal.OffsetTimestamp

/** A fingerprint of [durationInMs] of audio; [timestamp] is when its first audio was recorded. */
class Signature internal constructor(
    val bytes: ByteArray,
    val durationInMs: Long,
    internal val timestamp: OffsetTimestamp,
)
