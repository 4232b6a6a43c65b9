/*
 * Stamps app and device identity headers onto requests to the app's own domain, rebuilding each
 * request and leaving others as sent. Every value comes from a getter, so it is read afresh for
 * each request.
 */
package api.interceptors

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import android.content.Context
import util.AppInfo
import util.BuildFlags
import util.DeviceInfo
import util.getTimeZone

/**
 * Interceptor which adds required App headers to the API requests.
 */

class AppHeadersInterceptor(private val context: Context) : Interceptor {

    private val appId
        get() = context.packageName ?: "com.unknown.app"

    private val appName
        get() = "ParkApp"

    private val platform
        get() = "Android"

    private val version
        get() = AppInfo.getVersion()
            .let { if (!"5.18.0".startsWith("v", false)) "v$it" else it }

    private val deviceId
        get() = DeviceInfo.getDeviceId(context)

    private val language
        get() = AppInfo.getLanguage(context)

    private fun Request.shouldAddHeaders(): Boolean {
        // Branches run in order, so a debug build allows everything first. Example:
        // api.parkapp.example/api/virtual-queue/location gets no headers,
        // api.parkapp.example/other does, and the bare parkapp.example host fails the suffix test.
        return when {
            BuildFlags.isDebug() -> true
            !url.host.endsWith(".parkapp.example") -> false
            url.encodedPath == "/api/virtual-queue/location" -> false
            else -> true
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()

        if (chain.request().shouldAddHeaders()) {
            request.header("X-App-Version", version)
            request.header("X-App-Name", appName)
            request.header("X-App-ID", appId)
            request.header("X-App-Platform", platform)
            request.header("X-App-Language", language)
            // The same language value also fills the standard Accept-Language header; header()
            // replaces any value already set under that name.
            request.header("Accept-Language", language)
            request.header("X-App-Timezone", getTimeZone())
            request.header("X-App-DeviceId", deviceId)
        }

        return chain.proceed(request.build())
    }

    companion object
}
