package com.sytavio.shazamkit.internal.catalog.shazam.client.storefront

import java.util.Locale

internal interface StoreFrontProvider {
    fun provideStoreFront(): String
}

class DeviceConfiguration(val locale: Locale)

/** The store front is the device's country, lower case; "us" when none resolves. */
internal class DeviceBasedStoreFrontProvider(
    private val deviceConfiguration: DeviceConfiguration,
    private val countryResolver: CountryResolver,
) : StoreFrontProvider {
    override fun provideStoreFront(): String =
        countryResolver.resolve(deviceConfiguration)?.lowercase(Locale.ROOT) ?: "us"
}

interface CountryResolver {
    fun resolve(deviceConfiguration: DeviceConfiguration): String?
}

/** The first country that one of [resolvers] finds. */
class CombiningCountryResolver(private val resolvers: List<CountryResolver>) : CountryResolver {
    override fun resolve(deviceConfiguration: DeviceConfiguration) =
        resolvers.firstNotNullOfOrNull { it.resolve(deviceConfiguration) }
}

class FromCountryResolver : CountryResolver {
    override fun resolve(deviceConfiguration: DeviceConfiguration) =
        deviceConfiguration.locale.country.takeIf { it.length == 2 }
}

/** A language that names a country of the same code, e.g. "nl" or "de". */
class FromLanguageResolver : CountryResolver {
    override fun resolve(deviceConfiguration: DeviceConfiguration) =
        deviceConfiguration.locale.language.uppercase(Locale.ROOT).takeIf { it in Locale.getISOCountries() }
}
