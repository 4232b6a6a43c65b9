/*
 * Decompresses a catalog stream on the IO dispatcher, reads it line by line, and turns each line
 * into an entry through the injected mapping function. Entries are sorted into media-item and
 * signature lists by their type, and both lists are returned together as one RawCustomCatalog. An
 * exception from decompression or mapping propagates out of inflate once the native inflater is
 * released.
 */
package com.sytavio.shazamkit.internal.catalog.custom

import com.sytavio.shazamkit.internal.catalog.custom.model.IdWithMediaItem
import com.sytavio.shazamkit.internal.catalog.custom.model.IdWithRawSignature
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalog
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalogEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream
import kotlin.io.forEachLine

/**
 * A catalog inflater based on the deflate algorithm used by GZIP
 */
internal class GZipBasedCustomCatalogInflater(
    internal val mapStringToRawCustomCatalogEntry: (String) -> RawCustomCatalogEntry,
) : CustomCatalogInflater {

    override suspend fun inflate(inputStream: InputStream): RawCustomCatalog {
        val idWithMediaItems = mutableListOf<IdWithMediaItem>()
        val idWithRawSignatures = mutableListOf<IdWithRawSignature>()

        withContext(Dispatchers.IO) {
            // The true flag makes the Inflater expect raw deflate data, with no zlib header or
            // checksum.
            val inflater = Inflater(true)
            val inflaterInputStream = InflaterInputStream(inputStream, inflater)
            try {
                BufferedReader(InputStreamReader(inflaterInputStream))
                    .forEachLine {
                        val entry = mapStringToRawCustomCatalogEntry(it)
                        // Entries of any other type are dropped without error.
                        if (entry is IdWithMediaItem) {
                            idWithMediaItems.add(entry)
                        } else if (entry is IdWithRawSignature) {
                            idWithRawSignatures.add(entry)
                        }
                    }
            } finally {
                // Frees the inflater's native memory whether reading finished or threw.
                inflater.end()
            }
        }

        // The mutable lists are copied into read-only lists for the result.
        return RawCustomCatalog(
            idWithMediaItems.toList(),
            idWithRawSignatures.toList(),
        )
    }
}
