package com.sytavio.shazamkit.internal.session.fixed

import com.sytavio.shazamkit.internal.catalog.UnsupportedCatalogException
import com.sytavio.shazamkit.internal.catalog.custom.LocalSearcher
import shazamkit.CatalogAddResult
import shazamkit.MasterDeviceApi
import shazamkit.MatchResult
import shazamkit.Signature

internal class MatcherBasedSession(
    val catalog: MasterDeviceApi,
    private val matcherProvider: MatcherProvider,
) {
    @Throws(UnsupportedCatalogException::class)
    suspend fun match(signature: Signature): MatchResult {
        // A matcher is requested on every call, so an unsupported catalog throws here, not when
        // the session is created.
        val sessionMatcher = matcherProvider.provideMatcher(catalog)
        return sessionMatcher.matchSignature(signature)
    }

    companion object {
        internal suspend fun create(
            catalog: MasterDeviceApi,
            matcherProvider: MatcherProvider,
        ): CatalogAddResult {
            // Local catalogs must be prepared before they can be searched
            if (catalog is LocalSearcher) {
                catalog.prepareForRecognition()
            }
            // This always returns Success; no Error result is built on this path.
            return CatalogAddResult.Success(MatcherBasedSession(catalog, matcherProvider))
        }
    }
}
