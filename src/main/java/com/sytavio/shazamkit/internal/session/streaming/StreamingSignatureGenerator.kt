/*
 * Declares how audio bytes, with a size and source timestamp, are appended and later turned into a
 * Signature.
 */
package com.sytavio.shazamkit.internal.session.streaming

import com.sytavio.shazamkit.Signature

internal interface StreamingSignatureGenerator {
    fun append(audioBytes: ByteArray, sizeInBytes: Int, sourceTimestampMs: Long)
    fun generateSignature(): Signature
    fun getAudioDurationMs(): Long
    suspend fun generateSignatureWithAtLeastDurationMs(durationMs: Long): Signature
}
