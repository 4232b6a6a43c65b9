/*
 * Supplies a base URL as a single-method lambda; building it may throw MalformedURLException.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.client

import java.net.MalformedURLException
import java.net.URL

internal fun interface BaseUrlProvider {
    @Throws(MalformedURLException::class)
    fun provideBaseUrl(): URL
}
