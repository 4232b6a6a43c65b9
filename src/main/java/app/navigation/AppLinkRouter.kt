/*
 * Handles short links on one host by asking AppLinkResolver for the redirect target, then running
 * that target's path and query through an ordered list of templates. resolveAppLink refuses any
 * other host. It returns REDIRECT_FAILED when resolution yields null or no template matches, and
 * otherwise starts the intents built by the first matching handler. Handlers either open the root
 * intent on a given main tab or add a route intent after it. Several of them mark first launch
 * complete as they build.
 */
package app.navigation

import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import app.applink.AppLinkResolver
import app.extensions.queryParameters
import app.firstlaunch.FirstLaunchHandler
import app.navigation.RedirectResult.REDIRECTED
import app.navigation.RedirectResult.REDIRECT_FAILED
import app.navigation.RedirectResult.REDIRECT_NOT_ACCEPTED
import app.tabs.MainTabParser

class AppLinkRouter(
    private var firstLaunchHandler: FirstLaunchHandler,
) : ActivityNavigator() {

    /**
     * Templates are tried from top to bottom and the first match wins. The literal
     * /dynamic-links/digipass/qr/poi must stay above /dynamic-links/digipass/qr/:digipassId, or
     * the :digipassId template would be tried first on a path ending in /qr/poi.
     */
    private val routes = listOf(
        RouteMatcher(
            pathTemplate = "/dynamic-links/open*rest",
            handler = { onboardingIntents(it) },
        ),
        RouteMatcher(
            pathTemplate = "/dynamic-links/mobilekey/onboarding/:lang",
            handler = { resortsIntents(it) },
        ),
        RouteMatcher(
            pathTemplate = "/dynamic-links/point-of-interest/open",
            handler = { poiIntents(it) },
        ),
        RouteMatcher(
            pathTemplate = "/dynamic-links/memories*rest",
            handler = { photographyIntents(it) },
        ),
        RouteMatcher(
            pathTemplate = "/dynamic-links/category",
            handler = { categoryIntents(it) },
        ),
        RouteMatcher(
            pathTemplate = "/dynamic-links/digipass/qr/poi",
            handler = { mediaIntents(it) },
        ),
        RouteMatcher(
            pathTemplate = "/dynamic-links/digipass/qr/:digipassId",
            handler = { digipassIntents(it) },
        ),
        RouteMatcher(
            pathTemplate = "/dynamic-links/travel-companion/accept-invite",
            handler = { inviteIntents(it) },
        ),
        RouteMatcher(
            pathTemplate = "/dynamic-links/pennenveer/:subject",
            handler = { chatbotIntents(it) },
        ),
        RouteMatcher(
            pathTemplate = "/dynamic-links/closed-captions",
            handler = { closedCaptionsIntents(it) },
        ),
    )

    private fun poiIntents(pathParameters: Map<String, Any?>): Array<Intent> {
        return arrayOf(
            createRootIntent(),
            createRouteIntent("/poi/detail", bundleOf("poiId" to pathParameters["id"]))
        )
    }

    private fun photographyIntents(pathParameters: Map<String, Any?>) = arrayOf(
        createRootIntent(app.contract.MainTab.PHOTOGRAPHY)
    )

    /**
     * id is not in the /dynamic-links/category template, so it comes from the rest of the
     * parameter map. The root screen receives it as the DATA extra next to the activateCategory
     * action, and no separate route intent is added.
     */
    private fun categoryIntents(pathParameters: Map<String, Any?>) = arrayOf(
        createRootIntent().apply {
            putExtra("ACTION", "activateCategory")
            putExtra("DATA", bundleOf("category" to pathParameters["id"]))
        }
    )

    private fun mediaIntents(pathParameters: Map<String, Any?>): Array<Intent> {
        firstLaunchHandler.complete()

        // poiId, poiPrefix and photoId are not template segments, and any that are absent go into
        // the bundle as null.
        val route = bundleOf(
            "type" to "media",
            "poiId" to pathParameters["poiId"],
            "poiPrefix" to pathParameters["poiPrefix"],
            "photoId" to pathParameters["photoId"],
            "collectionMode" to "Dynamic Link",
        )

        return arrayOf(
            createRootIntent(),
            createRouteIntent("/photography/confirm-media", route)
        )
    }

    private fun digipassIntents(pathParameters: Map<String, Any?>): Array<Intent> {
        firstLaunchHandler.complete()

        val route = bundleOf(
            "type" to "media",
            "digipassId" to pathParameters["digipassId"],
            "collectionMode" to "Dynamic Link",
        )

        return arrayOf(
            createRootIntent(),
            createRouteIntent("/photography/confirm-media", route)
        )
    }

    private fun inviteIntents(pathParameters: Map<String, Any?>): Array<Intent> {
        firstLaunchHandler.complete()

        // The incoming key is invitecode, and the screen receives it as inviteId.
        val route = bundleOf("inviteId" to pathParameters["invitecode"])

        return arrayOf(
            createRootIntent(),
            createRouteIntent("/resorts/invite-accept", route)
        )
    }

    private fun onboardingIntents(pathParameters: Map<String, Any?>) = arrayOf(
        createRootIntent(MainTabParser.parse(pathParameters["mode"] as String?))
    )

    private fun resortsIntents(pathParameters: Map<String, Any?>): Array<Intent> {
        firstLaunchHandler.complete()
        return arrayOf(createRootIntent(app.contract.MainTab.RESORTS))
    }

    private fun chatbotIntents(pathParameters: Map<String, Any?>): Array<Intent> {
        // topic is added only when subject is a non-null String. Otherwise the chatbot route gets
        // an empty bundle.
        val route = bundleOf().apply {
            (pathParameters["subject"] as String?)?.let { putBundle("topic", bundleOf("name" to it)) }
        }

        return arrayOf(
            createRootIntent(),
            createRouteIntent("/chatbot", route)
        )
    }

    private fun closedCaptionsIntents(pathParameters: Map<String, Any?>) = arrayOf(
        createRootIntent(),
        createRouteIntent("/closed-captions")
    )

    fun isAppLinkHost(uri: Uri): Boolean {
        return uri.host == "links.examplepark.example"
    }

    suspend fun resolveAppLink(uri: Uri): RedirectResult {
        if (!isAppLinkHost(uri)) {
            return REDIRECT_NOT_ACCEPTED
        }

        // A null result from the resolver ends as REDIRECT_FAILED without trying any route.
        val result = AppLinkResolver.resolve(uri) ?: return REDIRECT_FAILED

        val targetUri = Uri.parse(result.redirectUrl)

        routes.forEach { routeMatcher ->
            val pathParameters = routeMatcher.match(
                targetUri.path ?: "/",
                targetUri.queryParameters(),
            )

            if (pathParameters != null) {
                val intents = routeMatcher.invokeHandler(pathParameters)
                return if (startIntents(*intents)) REDIRECTED else REDIRECT_FAILED
            }
        }

        // Unlike the web link router, an unmatched target gets no fallback screen.
        return REDIRECT_FAILED
    }
}
