/*
 * Creates the recognition clients: a local one that wraps a LocalSearcher and runs on
 * Dispatchers.Default, and a Retrofit-based remote one. The remote client receives a base URL
 * provider, the caller's token provider, a storefront provider built from the device
 * configuration, and a mapper that turns no-match errors into client errors.
 */
package com.sytavio.shazamkit.internal.injector.catalog.shazam.client

import com.sytavio.shazamkit.DeveloperTokenProvider

import com.sytavio.shazamkit.internal.catalog.custom.LocalSearcher
import com.sytavio.shazamkit.internal.catalog.custom.client.LocalRecognitionClient
import com.sytavio.shazamkit.internal.catalog.custom.client.LocalSearcherBasedLocalRecognitionClient
import com.sytavio.shazamkit.internal.catalog.shazam.client.RemoteRecognitionClient
import com.sytavio.shazamkit.internal.catalog.shazam.client.RetrofitBasedRemoteRecognitionClient
import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.DeviceConfiguration
import com.sytavio.shazamkit.internal.injector.catalog.shazam.client.storefront.StoreFrontProviderInjectorInjector
import com.sytavio.shazamkit.internal.injector.catalog.shazam.server.mapper.NoMatchExceptionErrorToRecognitionClientErrorMapperInjector

import kotlinx.coroutines.Dispatchers

import java.net.MalformedURLException

internal object RecognitionClientInjector {
    /**
     * The default dispatcher is fixed here, so callers of this factory cannot supply another one.
     */
    fun localRecognitionClient(catalog: LocalSearcher): LocalRecognitionClient =
        LocalSearcherBasedLocalRecognitionClient(localSearcher = catalog, dispatcherDefault = Dispatchers.Default)

    /**
     * Every dependency except the token provider and the device configuration is created fresh by
     * its own injector on each call. The declared MalformedURLException passes on to
     * RecognitionUseCaseInjector and SessionMatcherInjector, which declare it too.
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
            mapNoMatchErrorsToRecognitionClientError = NoMatchExceptionErrorToRecognitionClientErrorMapperInjector.noMatchExceptionErrorToRecognitionClientErrorMapper()
        )
}
