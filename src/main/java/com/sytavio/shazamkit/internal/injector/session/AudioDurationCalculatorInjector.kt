package com.sytavio.shazamkit.internal.injector.session

import core.SampleRateInHz

import com.sytavio.shazamkit.internal.session.AudioDurationCalculator

internal object AudioDurationCalculatorInjector {
    /**
     * Exposed only as a function from Int to Long, bound to the given sample rate.
     */
    fun audioDurationCalculator(audioSampleRateInHz: SampleRateInHz): (Int) -> Long =
        AudioDurationCalculator(audioSampleRateInHz = audioSampleRateInHz)
}
