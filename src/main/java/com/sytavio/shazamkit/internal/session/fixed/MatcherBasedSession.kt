/*
 * Binds one catalog to a matcher provider so signatures can be matched against it. The create
 * factory prepares local catalogs before building the session; match then asks the provider for a
 * matcher on every call and delegates the signature to it.
 */
package com.sytavio.shazamkit.internal.session.fixed

import com.sytavio.shazamkit.internal.catalog.UnsupportedCatalogException
import com.sytavio.shazamkit.internal.catalog.custom.LocalSearcher
import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.CatalogAddResult
import com.sytavio.shazamkit.CatalogException
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.Signature

internal class MatcherBasedSession(
    val catalog: Catalog,
    private val matcherProvider: MatcherProvider,
) {
    @Throws(UnsupportedCatalogException::class)
    suspend fun match(signature: Signature): MatchResult {
        // A provider that cannot handle this catalog throws UnsupportedCatalogException here,
        // before any matching starts.
        val sessionMatcher = matcherProvider.provideMatcher(catalog)
        return sessionMatcher.matchSignature(signature)
    }

    companion object {
        internal suspend fun create(
            catalog: Catalog,
            matcherProvider: MatcherProvider,
        ): CatalogAddResult<CatalogException, MatcherBasedSession> {
            // Local catalogs must be prepared before they can be searched
            if (catalog is LocalSearcher) {
                catalog.prepareForRecognition()
            }
            return CatalogAddResult.Success(MatcherBasedSession(catalog, matcherProvider))
        }
    }
}
