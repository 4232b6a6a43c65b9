/*
 * Drives one streaming recognition to its final MatchResult on the given dispatcher. It asks the
 * RetryMatcher for a result. Each intermission makes it wait, reset the signature producer and ask
 * again, until a final result comes.
 */
package com.sytavio.shazamkit.internal.session.streaming.recognition

import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.internal.session.streaming.ingestion.SignatureProducer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Starts each recognition once the catalog's minimum duration of audio has come. During an
 * intermission the audio is dropped: the signature starts again after it.
 */
internal class IntermissionAwareStreamingSessionMatcher(
    private val catalog: Catalog,
    private val retryMatcher: RetryMatcher,
    private val signatureProducer: SignatureProducer,
    private val coroutineDispatcher: CoroutineDispatcher,
) : StreamingSessionMatcher {

    override suspend fun collectMatch(): MatchResult = withContext(coroutineDispatcher) { finalResult() }

    private suspend fun finalResult(): MatchResult {
        // For example, with a 3000 ms minimum, Intermission(5000, null) waits 5 s, resets, then
        // asks again at 3000.
        var retryMs = catalog.minimumQuerySignatureDurationInMs
        while (true) {
            when (val result = retryMatcher.progressiveResult(retryMs)) {
                is ProgressiveRecognitionResult.FinalResult -> return result.matchResult
                is ProgressiveRecognitionResult.Intermission -> {
                    delay(result.intermissionMs)
                    // Reset after the pause, so audio appended during it is left out of the next
                    // signature.
                    signatureProducer.resetSignature()
                    retryMs = result.retryMs ?: catalog.minimumQuerySignatureDurationInMs
                }
            }
        }
    }
}
