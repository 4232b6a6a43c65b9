/*
 * Builds a DeviceBasedStoreFrontProvider from the caller's device configuration and a newly
 * created combined country resolver, with fresh instances on every call. RecognitionClientInjector
 * passes the result to the remote recognition client.
 */
package com.sytavio.shazamkit.internal.injector.catalog.shazam.client.storefront

import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.DeviceBasedStoreFrontProvider
import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.DeviceConfiguration
import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.StoreFrontProvider

internal object StoreFrontProviderInjectorInjector {

    fun storeFrontProvider(deviceConfiguration: DeviceConfiguration): StoreFrontProvider =
        DeviceBasedStoreFrontProvider(
            deviceConfiguration = deviceConfiguration,
            countryResolver = CountryResolverInjector.countryResolver()
        )
}
