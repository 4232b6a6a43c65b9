package com.sytavio.shazamkit.internal.catalog.custom

import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalog
import java.io.InputStream

/**
 * Transforms an input [InputStream] into the [RawCustomCatalog] model
 */
internal interface CustomCatalogInflater {

    /**
     * Transforms an input stream(compressed data) into a [RawCustomCatalog].
     * May throw exception if the data is not well-formatted or readable.
     */
    suspend fun inflate(inputStream: InputStream): RawCustomCatalog
}
