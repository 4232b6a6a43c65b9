package com.sytavio.shazamkit.internal.injector

import com.sytavio.shazamkit.internal.TimeProvider

internal object TimeProviderInjector {
    /** The wall clock, the same one that stamps recorded audio chunks. */
    fun timeProvider(): TimeProvider = TimeProvider { System.currentTimeMillis() }
}
