package api.interceptors

import Ip.B_2
import Ip.H_2
import Ip.J
import app.network.TextDecoder
import util.BuildFlags
import java.net.URL

/**
 * Interceptor which adds required headers to the API requests.
 */

class ApiKeyInterceptor() : B_2 {

    private val apiKey
        get() = TextDecoder.decodeText("")

    private val apiVersion
        get() = "9"

    private fun H_2.isApiRequest(): Boolean {
        return ((l() || BuildFlags.isDebug()) &&
                (r().h() == URL("https://api.parkapp.example/").host || BuildFlags.isDebug()))
    }

    override fun a(chain: B_2.a_2): J {
        val request = chain.j().n()

        if (chain.j().isApiRequest()) {
            request.n("X-Api-Version", apiVersion)
            request.n("X-Api-Key", apiKey)
        }

        return chain.a(request.b())
    }

    companion object
}
