/*
 * Exposes the duration calculator for a sample rate only as an (Int) -> Long function, so callers
 * depend on nothing but that signature.
 */
package com.sytavio.shazamkit.internal.injector.session

import com.sytavio.shazamkit.AudioSampleRate

import com.sytavio.shazamkit.internal.session.AudioDurationCalculator

internal object AudioDurationCalculatorInjector {
    fun audioDurationCalculator(audioSampleRateInHz: AudioSampleRate): (Int) -> Long =
        AudioDurationCalculator(audioSampleRateInHz = audioSampleRateInHz)
}
