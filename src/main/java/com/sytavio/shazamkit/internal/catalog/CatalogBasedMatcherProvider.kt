/*
 * Turns a catalog into a session matcher. It accepts only a catalog that is both a CustomCatalog
 * and a LocalSearcher, and builds a local matcher from it; any other catalog throws
 * UnsupportedCatalogException.
 */
package com.sytavio.shazamkit.internal.catalog

import com.sytavio.shazamkit.internal.catalog.custom.LocalSearcher
import com.sytavio.shazamkit.internal.injector.session.fixed.SessionMatcherInjector
import com.sytavio.shazamkit.internal.session.fixed.MatcherProvider
import com.sytavio.shazamkit.internal.session.fixed.SessionMatcher
import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.CustomCatalog

internal class CatalogBasedMatcherProvider : MatcherProvider {

    @Throws(UnsupportedCatalogException::class)
    override fun provideMatcher(catalog: Catalog): SessionMatcher {
        if( catalog !is CustomCatalog) {
            throw UnsupportedCatalogException("Unsupported Catalog")
        }
        // The two checks give different messages, which tells a non-custom catalog apart from a
        // custom catalog that lacks local search.
        if( catalog !is LocalSearcher) {
            throw UnsupportedCatalogException("Custom catalog not a Local Searcher")
        }
        return SessionMatcherInjector.localMatcher(catalog)
    }

}
