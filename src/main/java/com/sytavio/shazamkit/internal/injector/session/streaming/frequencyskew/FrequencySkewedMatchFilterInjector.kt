/*
 * Supplies a frequency-skew match filter. Each call builds a new filter with its own new
 * MatchedMediaItemRemover, so filters share no state.
 */
package com.sytavio.shazamkit.internal.injector.session.streaming.frequencyskew

import com.sytavio.shazamkit.internal.session.streaming.MatchedMediaItemRemover
import com.sytavio.shazamkit.internal.session.streaming.frequencyskew.FrequencySkewedMatchFilter

internal object FrequencySkewedMatchFilterInjector {
    fun frequencySkewedMatchFilter(): FrequencySkewedMatchFilter = FrequencySkewedMatchFilter(MatchedMediaItemRemover())
}
