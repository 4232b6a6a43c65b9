package com.sytavio.shazamkit.internal.injector.catalog.shazam.client

import time.systemClock

import core.DeveloperTokenProvider

import com.sytavio.shazamkit.internal.catalog.custom.LocalSearcher
import com.sytavio.shazamkit.internal.catalog.custom.client.LocalRecognitionClient
import com.sytavio.shazamkit.internal.catalog.custom.client.LocalSearcherBasedLocalRecognitionClient
import com.sytavio.shazamkit.internal.catalog.shazam.client.RemoteRecognitionClient
import com.sytavio.shazamkit.internal.catalog.shazam.client.RetrofitBasedRemoteRecognitionClient
import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.DeviceConfiguration
import com.sytavio.shazamkit.internal.injector.catalog.shazam.client.storefront.StoreFrontProviderInjectorInjector
import com.sytavio.shazamkit.internal.injector.catalog.shazam.server.mapper.NoMatchExceptionErrorToRecognitionClientErrorMapperInjector

import java.net.MalformedURLException

internal object RecognitionClientInjector {
    /**
     * The system clock is fixed here, so callers of this factory cannot supply another clock.
     */
    fun localRecognitionClient(catalog: LocalSearcher): LocalRecognitionClient =
        LocalSearcherBasedLocalRecognitionClient(catalog = catalog, clock = systemClock())

    /**
     * This exception is redeclared by RecognitionUseCaseInjector and SessionMatcherInjector, so it
     * reaches whoever asks for a remote matcher.
     */
    @Throws(MalformedURLException::class)
    fun remoteRecognitionClient(
        developerTokenProvider: DeveloperTokenProvider,
        deviceConfiguration: DeviceConfiguration,
    ): RemoteRecognitionClient =
        RetrofitBasedRemoteRecognitionClient(
            baseUrlProvider = BaseUrlProviderInjector.baseUrlProvider(),
            developerTokenProvider = developerTokenProvider,
            storeFrontProvider = StoreFrontProviderInjectorInjector.storeFrontProvider(deviceConfiguration),
            noMatchExceptionErrorToRecognitionClientErrorMapper = NoMatchExceptionErrorToRecognitionClientErrorMapperInjector.noMatchExceptionErrorToRecognitionClientErrorMapper()
        )
}
