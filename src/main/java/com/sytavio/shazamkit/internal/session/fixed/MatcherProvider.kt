package com.sytavio.shazamkit.internal.session.fixed

import com.sytavio.shazamkit.internal.catalog.UnsupportedCatalogException
import shazamkit.MasterDeviceApi

internal interface MatcherProvider {
    /**
     * Thrown when no matcher can serve the given catalog.
     */
    @Throws(UnsupportedCatalogException::class)
    fun provideMatcher(catalog: MasterDeviceApi): SessionMatcher
}
