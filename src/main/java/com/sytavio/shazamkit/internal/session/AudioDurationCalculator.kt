/*
 * Converts a byte length of 16-bit PCM audio into milliseconds at the given sample rate, and
 * integer division truncates the result; for example, 3200 bytes at 16000 Hz gives 1600 samples
 * and then 100 ms.
 */
package com.sytavio.shazamkit.internal.session

import com.sytavio.shazamkit.AudioSampleRate
import com.sytavio.shazamkit.internal.session.SigxBasedSignatureGenerator.Companion.ENCODING_PCM_16BIT_BYTE_ALLOCATION

internal class AudioDurationCalculator(
    private val audioSampleRateInHz: AudioSampleRate
): (Int) -> Long {
    override fun invoke(bytesLength: Int): Long {
        return (bytesLength / ENCODING_PCM_16BIT_BYTE_ALLOCATION * 1000 / audioSampleRateInHz.value).toLong()
    }
}
