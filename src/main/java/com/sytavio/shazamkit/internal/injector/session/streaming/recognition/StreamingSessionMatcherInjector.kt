/*
 * Builds the StreamingSessionMatcher for a streaming session from an already built RetryMatcher
 * and SignatureProducer, returning an IntermissionAwareStreamingSessionMatcher tied to the given
 * catalog.
 */
package com.sytavio.shazamkit.internal.injector.session.streaming.recognition

import com.sytavio.shazamkit.Catalog

import com.sytavio.shazamkit.internal.session.streaming.ingestion.SignatureProducer
import com.sytavio.shazamkit.internal.session.streaming.recognition.IntermissionAwareStreamingSessionMatcher
import com.sytavio.shazamkit.internal.session.streaming.recognition.RetryMatcher
import com.sytavio.shazamkit.internal.session.streaming.recognition.StreamingSessionMatcher
import kotlinx.coroutines.Dispatchers

internal object StreamingSessionMatcherInjector {

    /**
     * The three arguments are passed through unchanged, and nothing here checks that the retry
     * matcher and signature producer were built for the same catalog.
     */
    fun streamingSessionMatcher(
        catalog: Catalog,
        retryMatcher: RetryMatcher,
        signatureProducer: SignatureProducer
    ): StreamingSessionMatcher {
        // The dispatcher is Dispatchers.Default, the same one SigxBasedSignatureGenerator.create
        // switches to.
        return IntermissionAwareStreamingSessionMatcher(
            catalog = catalog,
            retryMatcher = retryMatcher,
            signatureProducer = signatureProducer,
            coroutineDispatcher = Dispatchers.Default
        )
    }
}
