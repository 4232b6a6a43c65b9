package api.interceptors

import Ip.B_2
import Ip.H_2
import Ip.J
import android.content.Context
import util.AppInfo
import util.BuildFlags
import util.DeviceInfo
import util.getTimeZone

/**
 * Interceptor which adds required App headers to the API requests.
 */

class AppHeadersInterceptor(private val context: Context) : B_2 {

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

    private fun H_2.shouldAddHeaders(): Boolean {
        return when {
            BuildFlags.isDebug() -> true
            !r().h().endsWith(".parkapp.example") -> false
            r().c() == "/api/virtual-queue/location" -> false
            else -> true
        }
    }

    override fun a(chain: B_2.a_2): J {
        val request = chain.j().n()

        if (chain.j().shouldAddHeaders()) {
            request.n("X-App-Version", version)
            request.n("X-App-Name", appName)
            request.n("X-App-ID", appId)
            request.n("X-App-Platform", platform)
            request.n("X-App-Language", language)
            request.n("Accept-Language", language)
            request.n("X-App-Timezone", getTimeZone())
            request.n("X-App-DeviceId", deviceId)
        }

        return chain.a(request.b())
    }

    companion object
}
