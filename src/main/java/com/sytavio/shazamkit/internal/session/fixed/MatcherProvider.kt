/*
 * Supplies the SessionMatcher for a catalog, declaring UnsupportedCatalogException for catalogs it
 * cannot serve.
 */
package com.sytavio.shazamkit.internal.session.fixed

import com.sytavio.shazamkit.internal.catalog.UnsupportedCatalogException
import com.sytavio.shazamkit.Catalog

internal interface MatcherProvider {
    @Throws(UnsupportedCatalogException::class)
    fun provideMatcher(catalog: Catalog): SessionMatcher
}
