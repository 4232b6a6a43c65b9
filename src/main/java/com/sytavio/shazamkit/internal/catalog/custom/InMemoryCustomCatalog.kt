/*
 * Holds a custom catalog in memory and matches audio signatures against it. Data goes from
 * addFromCatalog, which inflates a stream and stores it in the contents object, to
 * prepareForRecognition, which builds a single searcher over the stored signatures and marks the
 * catalog prepared. After that, further adds are ignored, and search runs a query signature
 * through the searcher and maps the match id back to media items. Until prepareForRecognition has
 * run, search returns NoMatch because searcher is still null.
 */
package com.sytavio.shazamkit.internal.catalog.custom

import com.sytavio.shazamkit.CatalogAddResult
import com.sytavio.shazamkit.CatalogErrorCode
import com.sytavio.shazamkit.CatalogException
import com.sytavio.shazamkit.CustomCatalog
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.custom.client.LocalRecognition
import com.sytavio.shazamkit.internal.catalog.custom.model.RawSignature
import com.sytavio.shazamkit.internal.catalog.custom.sigx.SigXSearcherWrapper
import com.sytavio.shazamkit.internal.extensions.mapError
import com.sytavio.shazamkit.internal.extensions.throwIfCancellationException
import com.sytavio.shazamkit.internal.log.ShazamKitLogger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.atomic.AtomicBoolean

/**
 * An in-memory implementation of [CustomCatalog]
 */
internal class InMemoryCustomCatalog(
    override val minimumQuerySignatureDurationInMs: Long,
    override val maximumQuerySignatureDurationInMs: Long,
    private val customCatalogInflater: CustomCatalogInflater,
    private val customCatalogContents: CustomCatalogContents,
    private val dispatcherIO: CoroutineDispatcher,
    private val dispatcherDefault: CoroutineDispatcher,
    private val provideSigXSearcherWrapper: (Array<RawSignature>) -> SigXSearcherWrapper,
) : CustomCatalog, LocalSearcher {

    /**
     * The searcher that we use to search through the signatures
     */
    private var searcher: SigXSearcherWrapper? = null

    /**
     * Only ever set to true in this class, so once prepared, every later addFromCatalog returns
     * Success without reading its stream.
     */
    private val prepared = AtomicBoolean(false)

    override suspend fun addFromCatalog(source: InputStream): CatalogAddResult<CatalogException, Unit> {
        if (prepared.get()) {
            ShazamKitLogger.lazyLog { "Custom Catalog already in use in a session, adding new data is ignored. Consider creating a new Catalog and Session." }
            return CatalogAddResult.Success(Unit)
        }

        val result = withContext(dispatcherIO) {
            // Failures of inflate or populate are captured as a Result instead of being thrown,
            // and the failure is passed to throwIfCancellationException first.
            runCatching {
                val catalog = customCatalogInflater.inflate(source)
                customCatalogContents.populate(catalog)
            }.onFailure { it.throwIfCancellationException() }
        }

        // Any captured failure is reported as a CatalogException with the DEVICE_IO_ERROR code,
        // whatever its cause.
        return result.mapError { CatalogException(CatalogErrorCode.DEVICE_IO_ERROR, it) }
    }

    @Suppress("unused")
    @Throws(IOException::class)
    fun finalize() {
        // Releases the searcher at finalization; if prepareForRecognition never ran, searcher is
        // null and nothing happens.
        searcher?.close()
    }

    override suspend fun prepareForRecognition() {
        withContext(dispatcherIO) {
            val signatures = customCatalogContents.signatures
            // The searcher is built once, from the signatures held at this moment: no data is
            // added after prepared is set, so a later call keeps it. prepared is set only after
            // searcher is assigned.
            searcher = searcher ?: provideSigXSearcherWrapper(signatures)
            prepared.set(true)
        }
    }

    override suspend fun search(signature: Signature): LocalRecognition =
        withContext(dispatcherDefault) {
            // A null searcher and a null search result both lead to NoMatch; a match's id indexes
            // the signature table to find its media items.
            searcher?.search(RawSignature(signature.bytes))?.let {
                // The offset is converted from seconds to milliseconds by multiplying by 1000, so
                // 3 seconds becomes 3000 ms.
                LocalRecognition.Match(
                    mediaItems = customCatalogContents.getMediaItemForSignature(it.id),
                    speedSkew = it.tskew,
                    frequencySkew = it.fskew,
                    offsetInMs = it.offset_seconds * MILLIS_IN_SEC,
                )
            } ?: LocalRecognition.NoMatch
        }

    private companion object {
        const val MILLIS_IN_SEC = 1000
    }
}
