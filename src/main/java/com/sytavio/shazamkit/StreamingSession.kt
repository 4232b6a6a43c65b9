package com.sytavio.shazamkit

import kotlinx.coroutines.flow.Flow

/** Matches PCM 16-bit mono audio, fed as it is recorded, against a catalog. */
interface StreamingSession {
    fun matchStream(audioData: ByteArray, meaningfulLengthInBytes: Int, timestampInMs: Long)
    fun recognitionResults(): Flow<MatchResult>
}

enum class AudioSampleRate(val value: Int) {
    SAMPLE_RATE_16000(16000), SAMPLE_RATE_32000(32000), SAMPLE_RATE_44100(44100), SAMPLE_RATE_48000(48000)
}

/** Sent as the Authorization header of remote matches. */
fun interface DeveloperTokenProvider {
    fun provideDeveloperToken(): String
}
