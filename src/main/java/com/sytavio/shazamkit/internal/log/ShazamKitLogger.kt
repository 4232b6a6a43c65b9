/*
 * Writes info messages tagged ShazamKit only while logging is enabled, and builds each lazyLog
 * message only in that case.
 */
package com.sytavio.shazamkit.internal.log

import android.util.Log

internal object ShazamKitLogger {

    private var isLoggingEnabled = false

    fun disableLogging() {
        isLoggingEnabled = false
    }

    fun enableLogging() {
        isLoggingEnabled = true
    }

    fun lazyLog(block: () -> String) {
        if (isLoggingEnabled) {
            Log.i("ShazamKit", block())
        }
    }
}
