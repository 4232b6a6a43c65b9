/*
 * Adds a bearer access token to requests for the API and cloud hosts while the user is signed in.
 * Expected token failures only log a warning and the request goes out without the token; any other
 * failure is rethrown and the request is not sent.
 */
package api.interceptors

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import app.errors.DetailedMessageException as NotAuthenticatedException
import app.errors.MessageException as NoCachedAccessTokenException
import app.identity.IdentityService
import dagger.Lazy
import timber.log.Timber
import util.BuildFlags
import util.EnvironmentUrls
import java.net.URL

/**
 * Interceptor which, when the user is logged in to the app, adds the access token to the API requests.
 */

class AuthTokenInterceptor(
    private val identityServiceContainer: Lazy<IdentityService>
) : Interceptor {

    private fun Request.requiresAuth(): Boolean {
        val pathSegments = url.pathSegments

        return when {
            BuildFlags.isDebug() -> true
            // The app/wis path exclusion is checked before host matching, so such paths get no
            // token on any host, except in a debug build.
            pathSegments.getOrNull(0) == "app" && pathSegments.getOrNull(1) == "wis" -> false
            // Hosts are resolved through EnvironmentUrls and compared case-insensitively.
            url.host.equals(URL(EnvironmentUrls.resolve("https://api.parkapp.example/")).host, ignoreCase = true) -> true
            url.host.equals(URL(EnvironmentUrls.resolve("https://cloud.parkapp.example/")).host, ignoreCase = true) -> true
            else -> false
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val identity = identityServiceContainer.get()
        val isUserLoggedIn = identity.isSignedIn

        val operationBuilder = chain.request().newBuilder()

        // isSignedIn is tested first, so the path and host checks run only for signed-in users.
        if (isUserLoggedIn && chain.request().requiresAuth()) {
            val startTime = System.currentTimeMillis()

            // runCatching turns a thrown token lookup into a failure result; the elapsed time
            // logged covers only the lookup, and the log hides the token itself.
            runCatching { identity.getAccessToken() }
                .onSuccess { token ->
                    operationBuilder.addHeader("Authorization", "Bearer $token")

                    val tokenDuration = (System.currentTimeMillis() - startTime)

                    Timber.tag("AUTH").d("TOKEN: *** since start: [${tokenDuration}ms]")
                }
                .onFailure { error ->
                    when (error) {
                        is NoCachedAccessTokenException -> {
                            Timber.w("NoCachedAccessTokenException. The user has bad network / no signal, could not get access token.")
                        }
                        is NotAuthenticatedException -> {
                            Timber.w("NotAuthenticatedException. This should never happen, so we should investigate.")
                        }
                        else -> throw error
                    }
                }
        }

        return chain.proceed(operationBuilder.build())
    }
}
