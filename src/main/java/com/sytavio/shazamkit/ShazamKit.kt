/*
 * Entry point that builds custom catalogs and streaming sessions. createCustomCatalog wires an
 * in-memory catalog from an inflater given RawCustomCatalogEntry.fromLine, map-based contents, the
 * IO and Default dispatchers and a SigXSearcherWrapper factory. createStreamingSession hands the
 * catalog, sample rate and buffer size to MatcherBasedStreamingSession.create and returns its
 * result.
 */
package com.sytavio.shazamkit

import com.sytavio.shazamkit.internal.catalog.custom.GZipBasedCustomCatalogInflater
import com.sytavio.shazamkit.internal.catalog.custom.InMemoryCustomCatalog
import com.sytavio.shazamkit.internal.catalog.custom.MapBasedCustomCatalogContents
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalogEntry
import com.sytavio.shazamkit.internal.catalog.custom.sigx.SigXSearcherWrapper
import com.sytavio.shazamkit.internal.session.streaming.ingestion.MatcherBasedStreamingSession
import kotlinx.coroutines.Dispatchers

object ShazamKit {
    /**
     * Every custom catalog made here accepts query signatures between 3 and 12 seconds long.
     */
    private const val MINIMUM_QUERY_SIGNATURE_DURATION_MS = 3_000L
    private const val MAXIMUM_QUERY_SIGNATURE_DURATION_MS = 12_000L

    /** An empty custom catalog: load it with addFromCatalog before a session uses it. */
    fun createCustomCatalog(): CustomCatalog = InMemoryCustomCatalog(
        MINIMUM_QUERY_SIGNATURE_DURATION_MS,
        MAXIMUM_QUERY_SIGNATURE_DURATION_MS,
        GZipBasedCustomCatalogInflater(RawCustomCatalogEntry::fromLine),
        MapBasedCustomCatalogContents(),
        Dispatchers.IO,
        Dispatchers.Default,
        ::SigXSearcherWrapper,
    )

    /** [readBufferSize]: the bytes of one audio read, at most what one matchStream call passes. */
    suspend fun createStreamingSession(
        catalog: Catalog,
        audioSampleRate: AudioSampleRate,
        readBufferSize: Int,
    ): CatalogAddResult<CatalogException, StreamingSession> =
        MatcherBasedStreamingSession.create(catalog, audioSampleRate, readBufferSize)
}
