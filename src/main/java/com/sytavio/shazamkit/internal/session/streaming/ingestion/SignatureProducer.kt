package com.sytavio.shazamkit.internal.session.streaming.ingestion

import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.internal.session.SigxBasedSignatureGenerator
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

/** Feeds recorded audio chunks into the session's signature. */
internal interface SignatureProducer {
    fun startProducingSignature(resetSignature: Boolean)
    fun stopProducingSignature()
    fun resetSignature()
}

/** Appends the chunks on [executorService], off the recording thread, in the order recorded. */
internal class SignatureGeneratorBackedSignatureProducer(
    private val executorService: ExecutorService,
    private val signatureGenerator: SigxBasedSignatureGenerator,
    private val bufferReader: RingBufferReader<AudioChunk>,
    @Suppress("UNUSED_PARAMETER") catalog: Catalog,
) : SignatureProducer {

    override fun startProducingSignature(resetSignature: Boolean) {
        if (executorService.isShutdown) return
        executorService.execute {
            if (resetSignature) signatureGenerator.reset()
            bufferReader.readAvailable { signatureGenerator.append(it.data, it.meaningfulLengthInBytes, it.timestampInMs) }
        }
    }

    override fun stopProducingSignature() {
        executorService.shutdownNow()
        executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS)
        signatureGenerator.shutdown()
    }

    /**
     * On the executor, after the chunks already queued, and waited for, so that the next signature
     * waited for holds only audio that comes after.
     */
    override fun resetSignature() {
        if (executorService.isShutdown) return
        executorService.submit(Runnable { signatureGenerator.reset() }).get()
    }
}

internal class ArrayCopyUtil {
    fun arrayCopy(source: ByteArray, sourcePosition: Int, destination: ByteArray, destinationPosition: Int, length: Int) =
        System.arraycopy(source, sourcePosition, destination, destinationPosition, length)
}
