/*
 * Supplies the combined country resolver that StoreFrontProviderInjectorInjector uses when
 * building the storefront provider.
 */
package com.sytavio.shazamkit.internal.injector.catalog.shazam.client.storefront

import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.CombiningCountryResolver
import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.CountryResolver
import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.FromCountryResolver
import com.sytavio.shazamkit.internal.catalog.shazam.client.storefront.FromLanguageResolver

/**
 * Factory for a [CountryResolver] instance.
 */
object CountryResolverInjector {

    /**
     * Returns a [CountryResolver] that combines several instances.
     */
    fun countryResolver(): CountryResolver {
        // Each call builds new resolvers. The list puts FromCountryResolver before
        // FromLanguageResolver, so changing this order changes what CombiningCountryResolver
        // receives.
        return CombiningCountryResolver(
            listOf(
                FromCountryResolver(),
                FromLanguageResolver()
            )
        )
    }

}
