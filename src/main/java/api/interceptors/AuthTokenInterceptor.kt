package api.interceptors

import Ip.B_2
import Ip.H_2
import Ip.J
import errors.NoCachedAccessTokenException
import errors.NotAuthenticatedException
import identity.IdentityService
import util.BuildFlags
import util.EnvironmentUrls
import java.net.URL

/**
 * Interceptor which, when the user is logged in to the app, adds the access token to the API requests.
 */

class AuthTokenInterceptor(
    private val identityServiceContainer: ek.a_2<IdentityService>
) : B_2 {

    private fun H_2.requiresAuth(): Boolean {
        val pathSegments = r().m()

        return when {
            BuildFlags.isDebug() -> true
            pathSegments.getOrNull(0) == "app" && pathSegments.getOrNull(1) == "wis" -> false
            r().h().equals(URL(EnvironmentUrls.resolve("https://api.parkapp.example/")).host, ignoreCase = true) -> true
            r().h().equals(URL(EnvironmentUrls.resolve("https://cloud.parkapp.example/")).host, ignoreCase = true) -> true
            else -> false
        }
    }

    override fun a(chain: B_2.a_2): J {
        val identity = identityServiceContainer.get()
        val isUserLoggedIn = identity.isSignedIn

        val operationBuilder = chain.j().n()

        if (isUserLoggedIn && chain.j().requiresAuth()) {
            val startTime = System.currentTimeMillis()

            runCatching { identity.getAccessToken() }
                .onSuccess { token ->
                    operationBuilder.a("Authorization", "Bearer $token")

                    val tokenDuration = (System.currentTimeMillis() - startTime)

                    wr.a_2.a.s("AUTH").p("TOKEN: *** since start: [${tokenDuration}ms]")
                }
                .onFailure { log ->
                    when (log) {
                        is NoCachedAccessTokenException -> {
                            wr.a_2.a.q("NoCachedAccessTokenException. The user has bad network / no signal, could not get access token.")
                        }
                        is NotAuthenticatedException -> {
                            wr.a_2.a.q("NotAuthenticatedException. This should never happen, so we should investigate.")
                        }
                        else -> throw log
                    }
                }
        }

        return chain.a(operationBuilder.b())
    }
}
