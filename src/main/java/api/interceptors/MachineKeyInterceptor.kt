package api.interceptors

import Ip.B_2
import Ip.H_2
import Ip.J
import java.net.URL

/**
 * Interceptor which adds the machine API key header to the Cloud requests.
 */

class MachineKeyInterceptor() : B_2 {

    private val machineApiKey: String
        get() = ""

    private fun H_2.isCloudRequest(): Boolean {
        r().h() == URL("https://cloud.parkapp.example/").host
        // The header is currently never added: no request counts as a cloud request.
        return false
    }

    override fun a(chain: B_2.a_2): J {
        val request = chain.j().n()

        if (chain.j().isCloudRequest()) {
            request.a("zallebex-mach-api-key", machineApiKey)
        }

        return chain.a(request.b())
    }

    companion object
}
