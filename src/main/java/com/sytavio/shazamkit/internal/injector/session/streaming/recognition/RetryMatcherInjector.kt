/*
 * Builds a RetryMatcher for streaming sessions by first choosing a recognition use case from the
 * catalog and then combining it in a ShazamServiceBasedRetryMatcher with the streaming signature
 * generator, the result and error mappers, and a random tag ID source. Only a catalog that is both
 * a CustomCatalog and a LocalSearcher is accepted, and any other catalog makes retryMatcher throw
 * before a matcher is built.
 */
package com.sytavio.shazamkit.internal.injector.session.streaming.recognition

import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.CustomCatalog

import com.sytavio.shazamkit.internal.catalog.RecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.UnsupportedCatalogException
import com.sytavio.shazamkit.internal.catalog.custom.LocalSearcher
import com.sytavio.shazamkit.internal.catalog.shazam.RandomBasedTagIdGenerator
import com.sytavio.shazamkit.internal.injector.catalog.RecognitionUseCaseInjector
import com.sytavio.shazamkit.internal.injector.catalog.shazam.client.mapper.RecognitionErrorToShazamKitMatchExceptionMapperInjector
import com.sytavio.shazamkit.internal.injector.catalog.shazam.client.mapper.RecognitionResultToMatchResultMapperInjector
import com.sytavio.shazamkit.internal.session.streaming.StreamingSignatureGenerator
import com.sytavio.shazamkit.internal.session.streaming.recognition.RetryMatcher
import com.sytavio.shazamkit.internal.session.streaming.recognition.ShazamServiceBasedRetryMatcher

internal object RetryMatcherInjector {

    /**
     * The branches are tried in order, so a catalog that is not a CustomCatalog fails with the
     * first message even if it would also fail the LocalSearcher check.
     */
    private fun getUseCaseFor(catalog: Catalog): RecognitionUseCase = when (catalog) {
        !is CustomCatalog -> throw UnsupportedCatalogException("Unsupported Catalog")
        !is LocalSearcher -> throw UnsupportedCatalogException("Custom catalog not a Local Searcher")
        else -> {
            RecognitionUseCaseInjector.localRecognitionUseCase(catalog)
        }
    }

    fun retryMatcher(
        streamingSignatureGenerator: StreamingSignatureGenerator,
        catalog: Catalog
    ): RetryMatcher {
        // The use case is resolved before anything else, so an UnsupportedCatalogException escapes
        // from retryMatcher itself rather than surfacing later during matching.
        val useCase: RecognitionUseCase = getUseCaseFor(catalog)
        return ShazamServiceBasedRetryMatcher(
            signatureGenerator = streamingSignatureGenerator,
            recognitionUseCase = useCase,
            mapResponseToMatchResult = RecognitionResultToMatchResultMapperInjector.recognitionResultToMatchResultMapper(),
            mapRecognitionErrorToShazamKitMatchException = RecognitionErrorToShazamKitMatchExceptionMapperInjector.recognitionErrorToShazamKitMatchExceptionMapper(),
            tagIdGenerator = RandomBasedTagIdGenerator,
            catalog = catalog
        )
    }
}
