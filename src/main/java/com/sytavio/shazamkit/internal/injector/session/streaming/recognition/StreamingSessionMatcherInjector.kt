package com.sytavio.shazamkit.internal.injector.session.streaming.recognition

import Am.d0_2

import api.BaseCatalog

import com.sytavio.shazamkit.internal.session.streaming.ingestion.SignatureProducer
import com.sytavio.shazamkit.internal.session.streaming.recognition.IntermissionAwareStreamingSessionMatcher
import com.sytavio.shazamkit.internal.session.streaming.recognition.RetryMatcher
import com.sytavio.shazamkit.internal.session.streaming.recognition.StreamingSessionMatcher

internal object StreamingSessionMatcherInjector {

    fun streamingSessionMatcher(
        catalog: BaseCatalog,
        retryMatcher: RetryMatcher,
        signatureProducer: SignatureProducer
    ): StreamingSessionMatcher {
        // The dispatcher comes from d0_2.a(), the same call SigxBasedSignatureGenerator.create
        // switches to.
        return IntermissionAwareStreamingSessionMatcher(
            catalog = catalog,
            retryMatcher = retryMatcher,
            signatureProducer = signatureProducer,
            coroutineDispatcher = d0_2.a()
        )
    }
}
