/*
 * Supplies a new ArrayCopyUtil, a wrapper over System.arraycopy, on each call.
 */
package com.sytavio.shazamkit.internal.injector.session.streaming.ingestion

import com.sytavio.shazamkit.internal.session.streaming.ingestion.ArrayCopyUtil

internal object ArrayCopyUtilInjector {
    fun arrayCopyUtil(): ArrayCopyUtil = ArrayCopyUtil()
}
