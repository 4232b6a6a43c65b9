/*
 * Feeds 16-bit PCM audio into a progressive SigX signature builder and reads signatures back from
 * it for streaming recognition. Callers push chunks through append, which records the first
 * chunk's timestamp and adds each chunk's duration to a state flow, and
 * generateSignatureWithAtLeastDurationMs suspends on that flow before reading a signature. reset
 * and shutdown clear the shared timestamp and duration under the same lock as append, and of the
 * two only reset also resets SigX. Instances come from create, which builds SigX on the default
 * dispatcher and reports loading failures as a CatalogAddResult instead of throwing.
 */
package com.sytavio.shazamkit.internal.session

import com.sytavio.shazamkit.AudioSampleRate
import com.sytavio.shazamkit.CatalogAddResult
import com.sytavio.shazamkit.CatalogErrorCode
import com.sytavio.shazamkit.CatalogException
import com.sytavio.shazamkit.Signature

import com.sytavio.shazamkit.internal.OffsetTimestamp
import com.sytavio.shazamkit.internal.TimeProvider
import com.sytavio.shazamkit.internal.TimeProviderBasedOffsetTimestamp
import com.sytavio.shazamkit.internal.injector.TimeProviderInjector
import com.sytavio.shazamkit.internal.injector.session.AudioDurationCalculatorInjector
import com.sytavio.shazamkit.internal.log.ShazamKitLogger
import com.sytavio.shazamkit.internal.session.streaming.StreamingSignatureGenerator
import com.sytavio.sig.SampleRate
import com.sytavio.sig.SigOptions
import com.sytavio.sig.SigType
import com.sytavio.sigx.SigX

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

internal class SigxBasedSignatureGenerator(
    private val sigX: SigX,
    private val calculateAudioDurationFromByteLength: (byteLength: Int) -> Long,
    private val timeProvider: TimeProvider
) : StreamingSignatureGenerator {
    /**
     * Holds the total appended audio in milliseconds, summed from byte lengths rather than read
     * from SigX, so that waiters can suspend on it.
     */
    private val audioDurationFlow = MutableStateFlow(0L)
    private var firstFlowedChunkTimestamp = 0L

    private fun offsetTimestamp(): OffsetTimestamp =
        TimeProviderBasedOffsetTimestamp(timeProvider, firstFlowedChunkTimestamp)

    @Synchronized
    override fun append(audioData: ByteArray, meaningfulLengthInBytes: Int, timestamp: Long) {
        // Zero means the timestamp is not set yet, so the first chunk with a nonzero timestamp
        // becomes the base for every signature's offset timestamp until reset or shutdown.
        if (firstFlowedChunkTimestamp == 0L) firstFlowedChunkTimestamp = timestamp
        // Each sample takes two bytes, so an odd byte count drops its last byte; for example, 3201
        // bytes gives 1600 samples.
        sigX.flow(audioData, /* numberOfSamples = */ meaningfulLengthInBytes / ENCODING_PCM_16BIT_BYTE_ALLOCATION)
        audioDurationFlow.value += calculateAudioDurationFromByteLength(meaningfulLengthInBytes)
    }

    fun finalize() {
        sigX.close()
    }

    override fun generateSignature(): Signature {
        // Any exception from reading SigX is logged and turned into an empty signature with zero
        // duration instead of being rethrown.
        return try {
            // The duration comes from SigX's own sample time and is truncated, so 2.5 seconds
            // becomes 2500 ms.
            Signature(
                bytes = sigX.signature,
                durationInMs = (sigX.sampleSeconds * 1000).toLong(),
                timestamp = offsetTimestamp()
            )
        } catch (e: Exception) {
            ShazamKitLogger.lazyLog { "Signature generation error $e" }
            Signature(
                bytes = ByteArray(0),
                durationInMs = 0L,
                timestamp = offsetTimestamp()
            )
        }
    }

    override suspend fun generateSignatureWithAtLeastDurationMs(durationMs: Long): Signature {
        // Suspends until at least durationMs has been appended, and returns at once if
        // that is already so.
        audioDurationFlow.first { it >= durationMs }
        return generateSignature()
    }

    override fun getAudioDurationMs(): Long = audioDurationFlow.value

    @Synchronized
    internal fun reset() {
        // If the SigX reset fails, the failure is only logged, and the timestamp and duration are
        // still cleared below.
        try {
            sigX.reset()
            isShutdown = false
        } catch (declared: Exception) {
            ShazamKitLogger.lazyLog { "Unable to reset ShazamKit Core component." }
        }
        firstFlowedChunkTimestamp = 0L
        audioDurationFlow.value = 0L
    }

    @Synchronized
    internal fun shutdown() {
        // Unlike reset, this leaves SigX as it is; only finalize closes it.
        isShutdown = true
        firstFlowedChunkTimestamp = 0L
        audioDurationFlow.value = 0L
    }

    private var isShutdown = false

    companion object {

        const val ENCODING_PCM_16BIT_BYTE_ALLOCATION = 2

        internal suspend fun create(
            audioSampleRateInHz: AudioSampleRate
        ): CatalogAddResult<CatalogException, SigxBasedSignatureGenerator> = withContext(Dispatchers.Default) {
            // runCatching also captures errors thrown while loading the native libraries, and
            // these become a Failure with ERROR_LOADING_SHAZAM_CORE.
            val sigXResult = runCatching { prepareSigX(audioSampleRateInHz) }
            if (sigXResult.isFailure) {
                CatalogAddResult.Failure(
                    error = CatalogException(
                        errorCode = CatalogErrorCode.ERROR_LOADING_SHAZAM_CORE,
                        cause = sigXResult.exceptionOrNull()
                    )
                )
            } else {
                // getOrThrow cannot throw here because the failure case was handled above, and the
                // duration calculator is built for the same sample rate as SigX.
                CatalogAddResult.Success(
                    result = SigxBasedSignatureGenerator(
                        sigX = sigXResult.getOrThrow(),
                        calculateAudioDurationFromByteLength = AudioDurationCalculatorInjector.audioDurationCalculator(audioSampleRateInHz),
                        timeProvider = TimeProviderInjector.timeProvider()
                    )
                )
            }
        }

        // Loads the native libraries after the SigX instance is built, if they are not loaded yet
        private fun prepareSigX(audioSampleRateInHz: AudioSampleRate): SigX {
            return SigX(
                SigType.PROGRESSIVE,
                SampleRate.fromInt(audioSampleRateInHz.value),
                SigOptions.NORMAL
            ).run {
                if (!SigX.isLoaded()) {
                    SigX.libToLoad.forEach { name -> System.loadLibrary(name) }
                }
                this
            }
        }
    }
}
