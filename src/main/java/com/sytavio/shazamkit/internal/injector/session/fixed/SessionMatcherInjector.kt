/*
 * Builds SessionMatcher instances for local and remote catalogs, each a
 * RecognitionUseCaseBasedSessionMatcher around the matching RecognitionUseCase from
 * RecognitionUseCaseInjector. Both use the same pair of mappers: one turns matches into matched
 * media items, and the other turns recognition errors into ShazamKit match exceptions. Only the
 * recognition source differs between the two matchers.
 */
package com.sytavio.shazamkit.internal.injector.session.fixed

import com.sytavio.shazamkit.DeveloperTokenProvider

import com.sytavio.shazamkit.internal.catalog.custom.LocalSearcher
import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.DeviceConfiguration
import com.sytavio.shazamkit.internal.injector.catalog.RecognitionUseCaseInjector
import com.sytavio.shazamkit.internal.injector.catalog.shazam.client.mapper.MatchToMatchedMediaItemsMapperInjector
import com.sytavio.shazamkit.internal.injector.catalog.shazam.client.mapper.RecognitionErrorToShazamKitMatchExceptionMapperInjector
import com.sytavio.shazamkit.internal.session.fixed.RecognitionUseCaseBasedSessionMatcher
import com.sytavio.shazamkit.internal.session.fixed.SessionMatcher

import java.net.MalformedURLException

internal object SessionMatcherInjector {

    fun localMatcher(catalog: LocalSearcher): SessionMatcher {
        return RecognitionUseCaseBasedSessionMatcher(
            recognitionUseCase = RecognitionUseCaseInjector.localRecognitionUseCase(catalog),
            mapMatchToMatchedMediaItem = MatchToMatchedMediaItemsMapperInjector.matchToMatchedMediaItemsMapper(),
            mapRecognitionErrorToShazamKitMatchException = RecognitionErrorToShazamKitMatchExceptionMapperInjector.recognitionErrorToShazamKitMatchExceptionMapper()
        )
    }

    /**
     * Like the other remote factories, this one declares MalformedURLException for Java callers.
     * Any such exception raised while building the remote chain is not caught here, so no matcher
     * is returned when it is thrown.
     */
    @Throws(MalformedURLException::class)
    fun remoteMatcher(
        developerTokenProvider: DeveloperTokenProvider,
        deviceConfiguration: DeviceConfiguration
    ): SessionMatcher {
        return RecognitionUseCaseBasedSessionMatcher(
            recognitionUseCase = RecognitionUseCaseInjector.remoteRecognitionUseCase(
                developerTokenProvider,
                deviceConfiguration
            ),
            mapMatchToMatchedMediaItem = MatchToMatchedMediaItemsMapperInjector.matchToMatchedMediaItemsMapper(),
            mapRecognitionErrorToShazamKitMatchException = RecognitionErrorToShazamKitMatchExceptionMapperInjector.recognitionErrorToShazamKitMatchExceptionMapper()
        )
    }
}
