/*
 * Lets the in operator test a Double against the half-open range start <= p < endExclusive.
 */
package com.sytavio.shazamkit.internal.extensions

import com.sytavio.shazamkit.SemiClosedFloatRange

internal operator fun SemiClosedFloatRange.contains(p: Double) =
    start <= p && p < endExclusive
