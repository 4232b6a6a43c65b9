package com.sytavio.shazamkit.internal.catalog

import com.sytavio.shazamkit.internal.catalog.custom.LocalSearcher
import com.sytavio.shazamkit.internal.injector.session.fixed.SessionMatcherInjector
import com.sytavio.shazamkit.internal.session.fixed.MatcherProvider
import com.sytavio.shazamkit.internal.session.fixed.SessionMatcher
import shazamkit.Catalog
import shazamkit.CatalogBase

internal class CatalogBasedMatcherProvider : MatcherProvider {

    /**
     * The catalog must be both a Catalog and a LocalSearcher. The first check that fails decides
     * the exception message.
     */
    @Throws(UnsupportedCatalogException::class)
    override fun provideMatcher(catalog: CatalogBase): SessionMatcher {
        if( catalog !is Catalog) {
            throw UnsupportedCatalogException("Unsupported Catalog")
        }
        if( catalog !is LocalSearcher) {
            throw UnsupportedCatalogException("Custom catalog not a Local Searcher")
        }
        return SessionMatcherInjector.localMatcher(catalog)
    }

}
