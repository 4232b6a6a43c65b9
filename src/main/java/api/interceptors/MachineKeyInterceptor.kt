package api.interceptors

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.net.URL

/**
 * Interceptor which adds the machine API key header to the Cloud requests.
 */

class MachineKeyInterceptor() : Interceptor {

    private val machineApiKey: String
        get() = ""

    private fun Request.isCloudRequest(): Boolean {
        url.host == URL("https://cloud.parkapp.example/").host
        // The header is currently never added: no request counts as a cloud request.
        return false
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()

        if (chain.request().isCloudRequest()) {
            request.addHeader("zallebex-mach-api-key", machineApiKey)
        }

        return chain.proceed(request.build())
    }

    companion object
}
