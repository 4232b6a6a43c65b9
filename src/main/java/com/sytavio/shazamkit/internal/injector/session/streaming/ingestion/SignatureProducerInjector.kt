/*
 * Builds the SignatureProducer that reads audio chunks from a ring buffer and turns them into
 * signatures for a catalog, by passing the given generator, reader and catalog into a
 * SignatureGeneratorBackedSignatureProducer.
 */
package com.sytavio.shazamkit.internal.injector.session.streaming.ingestion

import com.sytavio.shazamkit.Catalog

import com.sytavio.shazamkit.internal.session.SigxBasedSignatureGenerator
import com.sytavio.shazamkit.internal.session.streaming.ingestion.AudioChunk
import com.sytavio.shazamkit.internal.session.streaming.ingestion.RingBufferReader
import com.sytavio.shazamkit.internal.session.streaming.ingestion.SignatureGeneratorBackedSignatureProducer
import com.sytavio.shazamkit.internal.session.streaming.ingestion.SignatureProducer

import java.util.concurrent.Executors

internal object SignatureProducerInjector {

    fun signatureProducer(
        signatureGenerator: SigxBasedSignatureGenerator,
        ringBufferReader: RingBufferReader<AudioChunk>,
        catalog: Catalog
    ): SignatureProducer {
        // Every call creates a new single-thread executor, so each producer gets its own worker
        // thread instead of sharing one.
        return SignatureGeneratorBackedSignatureProducer(
            executorService = Executors.newSingleThreadExecutor(),
            signatureGenerator = signatureGenerator,
            bufferReader = ringBufferReader,
            catalog = catalog
        )
    }
}
