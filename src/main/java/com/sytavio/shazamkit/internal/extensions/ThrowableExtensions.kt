/*
 * Rethrows this if it is a CancellationException, which coroutine cancellation uses; otherwise
 * returns normally.
 */
package com.sytavio.shazamkit.internal.extensions

import java.util.concurrent.CancellationException

internal fun Throwable.throwIfCancellationException() {
    if (this is CancellationException) {
        throw this
    }
}
