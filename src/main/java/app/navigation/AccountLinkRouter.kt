/*
 * Turns incoming web links into a back stack of activity intents. matchesRoute decides whether a
 * Uri is taken at all. resolve walks the route list in order, lets the first matching RouteMatcher
 * build an intent array through its handler, and starts it. An https link that fits no template
 * falls through to the web link dialog, so an https link never yields REDIRECT_NOT_ACCEPTED.
 */
package app.navigation

import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import analytics.Analytics
import app.extensions.queryParameters
import app.identity.IdentityService
import app.firstlaunch.FirstLaunchHandler
import app.navigation.RedirectResult.REDIRECTED
import app.navigation.RedirectResult.REDIRECT_FAILED

class AccountLinkRouter(
    private val identityService: IdentityService,
    private val firstLaunchHandler: FirstLaunchHandler,
) : ActivityNavigator() {

    /**
     * Order matters because resolve stops at the first template that matches. The German and
     * French verification paths are fixed strings, while the other two templates take the first
     * segment as locale.
     */
    private val routes = listOf(
        RouteMatcher(
            pathTemplate = "/:locale/account/verify-email",
            handler = ::accountVerificationHandler,
        ),
        // german and french have different path templates for account verification
        RouteMatcher(
            pathTemplate = "/de/konto/e-mail-adresse-bestatigen",
            handler = ::accountVerificationHandler,
        ),
        RouteMatcher(
            pathTemplate = "/fr/compte/verifier-adresse-email",
            handler = ::accountVerificationHandler,
        ),
        RouteMatcher(
            pathTemplate = "/:locale/:overnight/check-in",
            handler = { checkInIntents(it) },
        ),
    )

    /**
     * digest is not a segment of these templates, so it has to come from the rest of the map that
     * match builds from the path and query parameters. The username stored in identityService goes
     * along as rememberedEmail.
     */
    private fun accountVerificationHandler(pathParameters: Map<String, Any?>) =
        arrayOf(
            createRootIntent(),
            createRouteIntent("/identity/auth", bundleOf(
                "mode" to "activate",
                "digest" to pathParameters["digest"],
                "rememberedEmail" to identityService.getUsername(),
            ))
        )

    private fun checkInIntents(pathParameters: Map<String, Any?>): Array<Intent> {
        // First launch is marked complete while the intents are still being built, so it stays
        // marked even if startIntents later fails.
        firstLaunchHandler.complete()

        Analytics.logEvent("check_in_start", bundleOf("origin" to "email"))

        return arrayOf(
            createRootIntent(),
            createRouteIntent("/resorts/check-in", bundleOf(
                "groupBookingId" to pathParameters["groupBookingId"],
            ))
        )
    }

    // Any https link is accepted; one that matches no route opens in the web link dialog.
    fun matchesRoute(uri: Uri): Boolean {
        if (uri.scheme == "https") return true
        // With no routes, a link that is not https is refused without parsing its path.
        if (routes.isEmpty()) return false

        val path = uri.path.toString()
        val queryParameters = uri.queryParameters()

        return routes.any { it.match(path, queryParameters) != null }
    }

    suspend fun resolve(uri: Uri): RedirectResult {
        if (!matchesRoute(uri)) {
            return RedirectResult.REDIRECT_NOT_ACCEPTED
        }

        val path = uri.path.toString()
        val queryParameters = uri.queryParameters()

        routes.forEach { routeMatcher ->
            val pathParameters = routeMatcher.match(path, queryParameters)
            if (pathParameters != null) {
                val intents = routeMatcher.invokeHandler(pathParameters)
                return if (startIntents(*intents)) REDIRECTED else REDIRECT_FAILED
            }
        }

        if (uri.scheme == "https") {
            val intents = arrayOf(
                createRootIntent(),
                createRouteIntent("/dialog/weblink", bundleOf("url" to uri.toString()))
            )

            return if (startIntents(*intents)) REDIRECTED else REDIRECT_FAILED
        }

        return REDIRECT_FAILED
    }
}
