package com.sytavio.shazamkit.internal.catalog.custom

import com.sytavio.shazamkit.MediaItem
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalog
import com.sytavio.shazamkit.internal.catalog.custom.model.RawSignature

/**
 * A generic storage interface for signatures and media items. Also provide a way to search and retrieve
 * those records.
 */
internal interface CustomCatalogContents {
    /**
     * Built into the searcher by prepareForRecognition; a match id from that searcher is passed
     * back as signatureIndex to getMediaItemForSignature.
     */
    val signatures: Array<RawSignature>

    /**
     * Fill this storage with data from a parsed catalog.
     */
    fun populate(fromCatalog: RawCustomCatalog)

    /**
     * Returns any media items associated to the provided index of the signature table.
     */
    fun getMediaItemForSignature(signatureIndex: Long): Set<MediaItem>
}
