/*
 * Sets the API version and key headers on HTTPS requests to the API host and passes other requests
 * through untouched; debug builds tag every request.
 */
package api.interceptors

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import app.network.TextDecoder
import util.BuildFlags
import java.net.URL

/**
 * Interceptor which adds required headers to the API requests.
 */

class ApiKeyInterceptor() : Interceptor {

    private val apiKey
        get() = TextDecoder.decodeText("")

    private val apiVersion
        get() = "9"

    private fun Request.isApiRequest(): Boolean {
        // Debug builds skip both checks, so any scheme and host qualify; otherwise HTTPS and an
        // exact host match are both needed.
        return ((isHttps || BuildFlags.isDebug()) &&
                (url.host == URL("https://api.parkapp.example/").host || BuildFlags.isDebug()))
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()

        if (chain.request().isApiRequest()) {
            request.header("X-Api-Version", apiVersion)
            request.header("X-Api-Key", apiKey)
        }

        return chain.proceed(request.build())
    }

    companion object
}
