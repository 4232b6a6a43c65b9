package com.sytavio.shazamkit.internal.injector.catalog.shazam.client

import com.sytavio.shazamkit.internal.catalog.shazam.client.BaseUrlProvider
import java.net.URL

internal object BaseUrlProviderInjector {
    /** The match server is a setting, the system property "shazamkit.baseUrl"; unset, the URL is malformed. */
    fun baseUrlProvider(): BaseUrlProvider = BaseUrlProvider { URL(System.getProperty("shazamkit.baseUrl")) }
}
