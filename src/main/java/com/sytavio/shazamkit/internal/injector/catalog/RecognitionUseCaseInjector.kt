/*
 * Builds RecognitionUseCase instances for the two catalog kinds. One searches a LocalSearcher in
 * process, and the other calls a remote client configured by a developer token provider and a
 * device configuration. Each factory wires its client from RecognitionClientInjector together with
 * a response mapper and the shared client-error mapper, and it creates fresh objects on every
 * call.
 */
package com.sytavio.shazamkit.internal.injector.catalog

import com.sytavio.shazamkit.DeveloperTokenProvider

import com.sytavio.shazamkit.internal.catalog.RecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.custom.LocalSearcher
import com.sytavio.shazamkit.internal.catalog.custom.client.LocalClientBasedRecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.shazam.client.RemoteClientBasedRecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.DeviceConfiguration
import com.sytavio.shazamkit.internal.injector.catalog.custom.mapper.LocalRecognitionToRecognitionResultMapperInjector
import com.sytavio.shazamkit.internal.injector.catalog.shazam.client.RecognitionClientInjector
import com.sytavio.shazamkit.internal.injector.catalog.shazam.client.mapper.RecognitionClientErrorToRecognitionErrorMapperInjector
import com.sytavio.shazamkit.internal.injector.catalog.shazam.server.mapper.ResponseBodyToRecognitionResultMapperInjector

import java.net.MalformedURLException

internal object RecognitionUseCaseInjector {

    /**
     * Pairs the local client with a mapper from local recognitions to results. The error mapper
     * comes from the same factory that the remote path uses, so both paths translate client errors
     * in the same way.
     */
    fun localRecognitionUseCase(catalog: LocalSearcher): RecognitionUseCase {
        return LocalClientBasedRecognitionUseCase(
            localRecognitionClient = RecognitionClientInjector.localRecognitionClient(catalog),
            mapLocalRecognitionToRecognitionResult = LocalRecognitionToRecognitionResultMapperInjector.localRecognitionToRecognitionResultMapper(),
            mapRecognitionClientErrorToRecognitionError = RecognitionClientErrorToRecognitionErrorMapperInjector.recognitionClientErrorToRecognitionErrorMapper()
        )
    }

    @Throws(MalformedURLException::class)
    fun remoteRecognitionUseCase(
        developerTokenProvider: DeveloperTokenProvider,
        deviceConfiguration: DeviceConfiguration
    ): RecognitionUseCase {
        return RemoteClientBasedRecognitionUseCase(
            recognitionClient = RecognitionClientInjector.remoteRecognitionClient(
                developerTokenProvider,
                deviceConfiguration
            ),
            mapResponseBodyToRecognitionResult = ResponseBodyToRecognitionResultMapperInjector.responseBodyToRecognitionResultMapper(),
            mapRecognitionClientErrorToRecognitionError = RecognitionClientErrorToRecognitionErrorMapperInjector.recognitionClientErrorToRecognitionErrorMapper()
        )
    }
}
