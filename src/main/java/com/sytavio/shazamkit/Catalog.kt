package com.sytavio.shazamkit

import java.io.InputStream

/** What a session matches against; queries run with signatures between these durations. */
interface Catalog {
    val minimumQuerySignatureDurationInMs: Long
    val maximumQuerySignatureDurationInMs: Long
}

/** A catalog filled from custom catalog files; it is read-only once a session uses it. */
interface CustomCatalog : Catalog {
    suspend fun addFromCatalog(source: InputStream): CatalogAddResult<CatalogException, Unit>
}
