/*
 * Runs a streaming recognition session: each block of audio passed to matchStream is copied into a
 * pre-allocated ring buffer chunk and published, then the signature producer is started to read
 * from that buffer. recognitionResults loops without end, taking each result from the matcher. It
 * filters each Match by time range and then by frequency skew, sends it on and resets the
 * signature. Delayed timeline results for only the newest match are forwarded alongside, and
 * empty-input errors are merged into the same flow. create builds the signature generator and the
 * ring buffer first and returns a failure if either step fails, so a session only exists with a
 * started buffer.
 */
package com.sytavio.shazamkit.internal.session.streaming.ingestion

import com.sytavio.shazamkit.AudioSampleRate
import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.CatalogAddResult
import com.sytavio.shazamkit.CatalogErrorCode
import com.sytavio.shazamkit.CatalogException
import com.sytavio.shazamkit.MatchErrorCode
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.ShazamKitMatchException
import com.sytavio.shazamkit.StreamingSession
import com.sytavio.shazamkit.internal.catalog.custom.LocalSearcher
import com.sytavio.shazamkit.internal.extensions.flattenMergeWith
import com.sytavio.shazamkit.internal.extensions.throwIfCancellationException
import com.sytavio.shazamkit.internal.injector.session.streaming.frequencyskew.FrequencySkewedMatchFilterInjector
import com.sytavio.shazamkit.internal.injector.session.streaming.ingestion.ArrayCopyUtilInjector
import com.sytavio.shazamkit.internal.injector.session.streaming.ingestion.SignatureProducerInjector
import com.sytavio.shazamkit.internal.injector.session.streaming.recognition.RetryMatcherInjector
import com.sytavio.shazamkit.internal.injector.session.streaming.recognition.StreamingSessionMatcherInjector
import com.sytavio.shazamkit.internal.injector.session.streaming.timerange.TimeRangedMatchFilterInjector
import com.sytavio.shazamkit.internal.injector.session.streaming.timerange.TimeRangesBasedTimelineFactoryInjector
import com.sytavio.shazamkit.internal.log.ShazamKitLogger
import com.sytavio.shazamkit.internal.session.SigxBasedSignatureGenerator
import com.sytavio.shazamkit.internal.session.streaming.recognition.StreamingSessionMatcher
import com.sytavio.shazamkit.internal.session.streaming.timerange.Timeline
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * The timeline factory and both filters are plain functions, which create fills from injectors.
 */
internal class MatcherBasedStreamingSession(
    val catalog: Catalog,
    private val ringBuffer: RingBuffer<AudioChunk>,
    private val arrayCopyUtil: ArrayCopyUtil,
    private val signatureProducer: SignatureProducer,
    private val streamingSessionMatcher: StreamingSessionMatcher,
    private val timelineFactory: (MatchResult.Match) -> Timeline,
    private val filterTimeRangedMatch: (MatchResult.Match) -> MatchResult.Match,
    private val filterFrequencySkewedMatch: (MatchResult.Match) -> MatchResult,
) : StreamingSession {

    /**
     * Carries errors for empty input; with no replay and one extra slot using DROP_LATEST, tryEmit
     * never suspends, and an error emitted while the slot is full or with no collector is lost.
     */
    private val inputErrorsFlow = MutableSharedFlow<MatchResult>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    /**
     * Only stops the signature producer; the ring buffer is left untouched.
     */
    fun finalize() {
        signatureProducer.stopProducingSignature()
    }

    override fun matchStream(
        audioData: ByteArray,
        meaningfulLengthInBytes: Int,
        timestampInMs: Long,
    ) {
        // Empty arrays are reported through inputErrorsFlow, and no ring buffer slot is claimed
        // for them.
        if (audioData.isEmpty()) {
            inputErrorsFlow.tryEmit(
                MatchResult.Error(ShazamKitMatchException(MatchErrorCode.PROVIDED_EMPTY_AUDIO_DATA, null), null)
            )
            return
        }
        // The claimed slot is published in finally, so it is released even when the copy throws.
        val nextSequence = ringBuffer.next()
        try {
            with(ringBuffer.get(nextSequence)) {
                arrayCopyUtil.arrayCopy(audioData, 0, data, 0, meaningfulLengthInBytes)
                this.meaningfulLengthInBytes = meaningfulLengthInBytes
                this.timestampInMs = timestampInMs
            }
        } catch (e: InterruptedException) {
            // Restores the interrupt flag for the caller; the chunk is still published, possibly
            // only partly written.
            Thread.currentThread().interrupt()
        } finally {
            ringBuffer.publish()
        }
        // Called after every published chunk, with false; the producer reads the chunks through
        // the RingBufferReader built in create.
        signatureProducer.startProducingSignature(false)
    }

    override fun recognitionResults(): Flow<MatchResult> {
        // Shared across loop iterations so each new result can cancel the previous delayed-results
        // collection.
        var job: Job? = null
        val progressiveResultsFlow = channelFlow {
            while (true) {
                // Gives the launched delayed-results jobs and cancellation a chance to run on each
                // iteration.
                yield()
                val value = streamingSessionMatcher.collectMatch()

                // Only the delayed results of the latest match are forwarded
                job?.cancel()
                job = launch {
                    // A non-match still launches an empty job, which has already cancelled the
                    // previous match's delayed results.
                    if (value is MatchResult.Match) {
                        timelineFactory(value).delayedResults().collect { delayedResult ->
                            ShazamKitLogger.lazyLog { "Delayed MatchResult" }
                            send(delayedResult)
                        }
                    }
                }

                var result = value
                if (result is MatchResult.Match) {
                    // Time-range filtering runs first and returns a Match; frequency-skew
                    // filtering may then turn it into a different MatchResult.
                    result = filterFrequencySkewedMatch(filterTimeRangedMatch(result))
                }
                send(result)

                // Reset after every sent result, so the next collectMatch works on a new
                // signature.
                signatureProducer.resetSignature()
            }
        }

        // Callers get input errors and matcher results in one flow.
        return inputErrorsFlow.flattenMergeWith(progressiveResultsFlow)
    }

    companion object {
        private const val BYTES_PER_SAMPLE = 2
        private const val RING_BUFFER_LENGTH_IN_SECONDS = 3

        /**
         * For example, 48000 samples per second for 3 seconds at 2 bytes each gives 288000 bytes.
         */
        private fun calculateTotalRingBufferSize(samplesPerSecond: Int, lengthInSeconds: Int): Int =
            samplesPerSecond * lengthInSeconds * BYTES_PER_SAMPLE

        /**
         * An OutOfMemoryError maps to OUT_OF_MEMORY, and every other allocation failure maps to
         * ERROR_LOADING_SHAZAM_CORE.
         */
        private fun mapToErrorType(ex: Throwable): CatalogErrorCode =
            if (ex is OutOfMemoryError) {
                CatalogErrorCode.OUT_OF_MEMORY
            } else {
                CatalogErrorCode.ERROR_LOADING_SHAZAM_CORE
            }

        internal suspend fun create(
            catalog: Catalog,
            audioSampleRateInHz: AudioSampleRate,
            audioRecordReadBufferSize: Int,
        ): CatalogAddResult<CatalogException, MatcherBasedStreamingSession> {
            // A generator failure is returned unchanged, before anything is allocated.
            return when (val generatorResult = SigxBasedSignatureGenerator.create(audioSampleRateInHz)) {
                is CatalogAddResult.Failure -> generatorResult
                is CatalogAddResult.Success -> {
                    val totalRingBufferSize = calculateTotalRingBufferSize(
                        audioSampleRateInHz.value,
                        RING_BUFFER_LENGTH_IN_SECONDS
                    )
                    // The buffer is split into chunks of one audio read each
                    val ringBuffer = runCatching {
                        withContext(Dispatchers.Default) {
                            // The chunk count uses integer division, for example 288000 / 3840 =
                            // 75 chunks. A read buffer larger than the total gives 0 chunks, and a
                            // read buffer size of 0 throws ArithmeticException, which is caught
                            // here and mapped by mapToErrorType.
                            RingBuffer<AudioChunk>(
                                { AudioChunk(audioRecordReadBufferSize) },
                                totalRingBufferSize / audioRecordReadBufferSize
                            )
                        }
                    }
                        .onFailure { it.throwIfCancellationException() }
                        .getOrElse {
                            // Cancellation was rethrown by onFailure, so only other failures
                            // return early from create.
                            return CatalogAddResult.Failure(CatalogException(mapToErrorType(it), it))
                        }
                    // The buffer is started before the reader, producer and session are built on
                    // it.
                    ringBuffer.start()

                    val generator = generatorResult.result
                    // The producer and the retry matcher share the same generator and catalog, and
                    // the session matcher also receives this producer.
                    val signatureProducer = SignatureProducerInjector.signatureProducer(
                        generator,
                        RingBufferReader(ringBuffer),
                        catalog
                    )
                    (catalog as? LocalSearcher)?.prepareForRecognition()

                    CatalogAddResult.Success(
                        MatcherBasedStreamingSession(
                            catalog,
                            ringBuffer,
                            ArrayCopyUtilInjector.arrayCopyUtil(),
                            signatureProducer,
                            StreamingSessionMatcherInjector.streamingSessionMatcher(
                                catalog,
                                RetryMatcherInjector.retryMatcher(generator, catalog),
                                signatureProducer
                            ),
                            TimeRangesBasedTimelineFactoryInjector.timeRangesBasedTimelineFactory(),
                            TimeRangedMatchFilterInjector.timeRangedMatchFilter(),
                            FrequencySkewedMatchFilterInjector.frequencySkewedMatchFilter()
                        )
                    )
                }
            }
        }
    }
}
