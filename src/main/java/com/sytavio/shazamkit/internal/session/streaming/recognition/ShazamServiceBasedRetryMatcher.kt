/*
 * Runs progressive recognition. It sends a signature of at least the requested duration, then
 * keeps generating longer signatures and resending them under one tag id for as long as the
 * response permits. recognizeProgressively drives the loop, with canRetryWaitingAtLeast choosing
 * the next duration and shouldTryAgain deciding whether to continue. progressiveResult then turns
 * the last response into either a final MatchResult or an intermission telling the caller how long
 * to pause.
 */
package com.sytavio.shazamkit.internal.session.streaming.recognition

import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.CatalogAddResult
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.ShazamKitMatchException
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.RecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.TagId
import com.sytavio.shazamkit.internal.catalog.TagIdGenerator
import com.sytavio.shazamkit.internal.catalog.model.RecognitionError
import com.sytavio.shazamkit.internal.catalog.model.RecognitionResult
import com.sytavio.shazamkit.internal.log.ShazamKitLogger
import com.sytavio.shazamkit.internal.session.streaming.StreamingSignatureGenerator

internal class ShazamServiceBasedRetryMatcher(
    private val signatureGenerator: StreamingSignatureGenerator,
    private val recognitionUseCase: RecognitionUseCase,
    private val mapResponseToMatchResult: (result: RecognitionResult, originalSignature: Signature) -> MatchResult,
    private val mapRecognitionErrorToShazamKitMatchException: (error: RecognitionError) -> ShazamKitMatchException,
    private val tagIdGenerator: TagIdGenerator,
    private val catalog: Catalog,
) : RetryMatcher {

    /**
     * Returns whether a retry is allowed and the minimum signature duration for it. A success
     * always allows a retry, using its retryMs as the duration (0 when absent), while a failure is
     * delegated to canWaitLonger.
     */
    private fun canRetryWaitingAtLeast(
        signatureDurationMs: Long,
        recognition: CatalogAddResult<RecognitionError, RecognitionResult>
    ): Pair<Boolean, Long> {
        return when (recognition) {
            is CatalogAddResult.Success -> {
                recognition.result.let {
                    true to (it.retryMs ?: 0)
                }
            }
            is CatalogAddResult.Failure -> {
                recognition.error.let {
                    ShazamKitLogger.lazyLog { "Request failed: $it" }
                    canWaitLonger(signatureDurationMs, it)
                }
            }
        }
    }

    /**
     * A recoverable error earns one attempt at the catalog's maximum duration, but only while the
     * current duration is below it. For example, with a 12000 ms maximum, a failure at 3000 ms
     * asks for 12000 ms, and a second failure at 12000 ms yields false.
     */
    private fun canWaitLonger(
        signatureDurationMs: Long,
        recognitionError: RecognitionError,
    ): Pair<Boolean, Long> {
        return if (recognitionError.isRecoverable() &&
            signatureDurationMs < catalog.maximumQuerySignatureDurationInMs
        ) {
            true to catalog.maximumQuerySignatureDurationInMs
        } else {
            false to 0
        }
    }

    /**
     * Null counts as not positive, so a response without retryMs ends the loop.
     */
    private fun Long?.isPositive() = this != null && this > 0

    /**
     * Match titles are joined by commas, and a missing title is logged as empty.
     */
    private fun logFinalResult(recognitionResult: MatchResult) {
        ShazamKitLogger.lazyLog {
            "Recognition terminated with ${
                when (recognitionResult) {
                    is MatchResult.Match -> "Match: ${recognitionResult.items.joinToString(",") { it.title.orEmpty() }}"
                    is MatchResult.NoMatch -> "No Match"
                    is MatchResult.Error -> "Error"
                }
            }."
        }
    }

    /**
     * Requests a recognition, waiting for longer signatures as long as the response allows a retry.
     */
    private suspend fun recognizeProgressively(
        initialSignatureDurationInMillis: Long,
        tagId: TagId
    ): Pair<CatalogAddResult<RecognitionError, RecognitionResult>, Signature> {
        // Holds the requested duration rather than the generated signature's actual duration,
        // which may be longer, and this is the value canWaitLonger compares.
        var nextMillisecondsToWaitFor = initialSignatureDurationInMillis
        ShazamKitLogger.lazyLog { "Waiting for at least ${nextMillisecondsToWaitFor}ms of audio." }
        var nextSignatureToCheck: Signature = signatureGenerator.generateSignatureWithAtLeastDurationMs(
            durationMs = nextMillisecondsToWaitFor
        )
        while (true) {
            ShazamKitLogger.lazyLog { "Request with a signature of ${nextSignatureToCheck.durationInMs}ms." }

            val recognition =
                recognitionUseCase.recognize(nextSignatureToCheck, tagId)
            val (canRetry, waitFor) = canRetryWaitingAtLeast(nextMillisecondsToWaitFor, recognition)
            if (canRetry.not()) return recognition to nextSignatureToCheck

            // The retry value is an absolute minimum, not an increment: retryMs 5000 asks for at
            // least 5000 ms of audio, not 5000 ms more.
            nextMillisecondsToWaitFor = waitFor

            // A success stops the loop once it has matches, requests an intermission or lacks a
            // positive retryMs.
            if (shouldTryAgain(recognition).not()) {
                return recognition to nextSignatureToCheck
            } else {
                ShazamKitLogger.lazyLog { "Waiting for at least ${nextMillisecondsToWaitFor}ms of audio." }

                nextSignatureToCheck = signatureGenerator.generateSignatureWithAtLeastDurationMs(
                    durationMs = nextMillisecondsToWaitFor,
                )
            }
        }
    }

    private fun shouldTryAgain(
        recognition: CatalogAddResult<RecognitionError, RecognitionResult>
    ) = when (recognition) {
        is CatalogAddResult.Failure -> recognition.error.isRecoverable()
        is CatalogAddResult.Success -> recognition.result.let {
            it.recordingIntermissionInSeconds == 0 && it.retryMs.isPositive() && it.matches.isEmpty()
        }
    }

    override suspend fun progressiveResult(retryMs: Long): ProgressiveRecognitionResult {
        // One tag id is generated per call and reused for every request in the loop.
        val tagId = tagIdGenerator.generate()
        // The returned signature is the one sent with the final request.
        val (recognition, originalSignature) = recognizeProgressively(retryMs, tagId)
        return when (recognition) {
            is CatalogAddResult.Failure ->
                MatchResult.Error(
                    mapRecognitionErrorToShazamKitMatchException(recognition.error),
                    originalSignature
                ).also { logFinalResult(it) }
                    .toFinalResult()

            is CatalogAddResult.Success -> {
                // Zero means the response is final, and any other value pauses recognition instead
                // of producing a match.
                if (recognition.result.recordingIntermissionInSeconds == 0) {
                    mapResponseToMatchResult(recognition.result, originalSignature).also { logFinalResult(it) }
                        .toFinalResult()
                } else {
                    // Seconds become milliseconds, so 2 s gives 2000 ms, and retryMs is passed
                    // along as is.
                    val recordingIntermissionInMillis =
                        recognition.result.recordingIntermissionInSeconds * MILLIS_IN_A_SECOND
                    ShazamKitLogger.lazyLog { "Recognition paused for ${recordingIntermissionInMillis}ms." }

                    ProgressiveRecognitionResult.Intermission(
                        recordingIntermissionInMillis, recognition.result.retryMs
                    )
                }
            }
        }
    }

    private fun MatchResult.toFinalResult() = ProgressiveRecognitionResult.FinalResult(this)

    private companion object {
        const val MILLIS_IN_A_SECOND = 1000L
    }
}
