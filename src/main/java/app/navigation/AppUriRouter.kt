/*
 * Routes links with the app's own scheme to screens. resolve rebuilds a path from the host and the
 * path, tries each template in order, and starts the intents from the first matching handler,
 * reporting REDIRECTED or REDIRECT_FAILED based on startIntents. Other schemes get
 * REDIRECT_NOT_ACCEPTED, and unmatched paths get REDIRECT_FAILED. Most handlers return a root
 * intent followed by a route intent, while the category handler puts an action and data on the
 * root intent instead.
 */
package app.navigation

import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import app.extensions.queryParameters
import app.mobileorder.StoreLookup
import app.navigation.RedirectResult.REDIRECTED
import app.navigation.RedirectResult.REDIRECT_FAILED
import app.navigation.RedirectResult.REDIRECT_NOT_ACCEPTED
import app.poi.PointOfInterestService

class AppUriRouter(
    private val poiService: PointOfInterestService,
) : ActivityNavigator() {

    /**
     * Order decides which handler runs when several templates fit. Keys such as visitDate,
     * basketId or storeTitle are not in any template, so handlers read them from the rest of the
     * map that match builds together with the query parameters.
     */
    private val routes = listOf(
        RouteMatcher(
            pathTemplate = "/poi/:id",
            handler = { poiDetailIntents(it) },
        ),
        RouteMatcher(
            pathTemplate = "/category/:id",
            handler = { categoryIntents(it) },
        ),
        RouteMatcher(
            pathTemplate = "/survey",
            handler = { surveyIntents(it) },
        ),
        RouteMatcher(
            pathTemplate = "/chat",
            handler = { chatbotIntents(it) },
        ),
        RouteMatcher(
            pathTemplate = "/virtual-queue/:id/status",
            handler = { drataLioStatusIntents(it) },
        ),
        RouteMatcher(
            pathTemplate = "/virtual-queue/:id/ticket",
            handler = { drataLioTicketIntents(it) },
        ),
        RouteMatcher(
            pathTemplate = "/mobile-order/callback",
            handler = { mobileOrderPaymentIntents(it) },
        ),
        RouteMatcher(
            pathTemplate = "/mobile-order/status",
            handler = { activeOrderIntents(it) },
        ),
        RouteMatcher(
            pathTemplate = "/mobile-order/__debug-menu",
            handler = { menuIntents(it) },
        ),
    )

    private fun drataLioTicketIntents(pathParameters: Map<String, Any?>): Array<Intent> {
        return arrayOf(
            createRootIntent(),
            createRouteIntent("/virtual-queue/ticket", bundleOf("poiId" to pathParameters["id"]))
        )
    }

    /**
     * Every key is put into the bundle even when absent, so missing query keys arrive as null. The
     * four store fields are nested under store.
     */
    private fun mobileOrderPaymentIntents(pathParameters: Map<String, Any?>) = arrayOf(
        createRootIntent(),
        createRouteIntent("/mobile-order/payment-validation", bundleOf(
            "variant" to pathParameters["variant"],
            "status" to pathParameters["status"],
            "basketId" to pathParameters["basketId"],
            "locationId" to pathParameters["locationId"],
            "paymentReference" to pathParameters["paymentReference"],
            "store" to bundleOf(
                "title" to pathParameters["storeTitle"],
                "subtitle" to pathParameters["storeSubtitle"],
                "image" to pathParameters["storeImageUrl"],
                "wisId" to pathParameters["storeWisId"],
            )
        ))
    )

    private fun activeOrderIntents(pathParameters: Map<String, Any?>): Array<Intent> {
        // Without a String poiId there is no store to look up, so only the root intent is started
        // and orderNumber is dropped.
        val poiId = pathParameters["poiId"] as String? ?: return arrayOf(
            createRootIntent(),
        )

        return arrayOf(
            createRootIntent(),
            createRouteIntent("/mobile-order/active-order-status", bundleOf(
                "poiId" to pathParameters["poiId"],
                "basketId" to pathParameters["orderNumber"],
                "store" to StoreLookup.find(poiId, poiService)
            )),
        )
    }

    /**
     * Key names differ from the payment callback: the image comes from storeImage rather than
     * storeImageUrl, and there is no subtitle.
     */
    private fun menuIntents(pathParameters: Map<String, Any?>) = arrayOf(
        createRootIntent(),
        createRouteIntent("/mobile-order/menu", bundleOf(
            "locationId" to pathParameters["locationId"],
            "store" to bundleOf(
                "title" to pathParameters["storeTitle"],
                "image" to pathParameters["storeImage"],
                "wisId" to pathParameters["storeWisId"],
            ),
        ))
    )

    private fun poiDetailIntents(pathParameters: Map<String, Any?>): Array<Intent> {
        return arrayOf(
            createRootIntent(),
            createRouteIntent("/poi/detail", bundleOf("poiId" to pathParameters["id"]))
        )
    }

    private fun categoryIntents(pathParameters: Map<String, Any?>): Array<Intent> {
        val categoryId = pathParameters["id"]

        return arrayOf(
            createRootIntent().apply {
                putExtra("ACTION", "activateCategory")
                putExtra("DATA", bundleOf("category" to categoryId))
            }
        )
    }

    private fun surveyIntents(pathParameters: Map<String, Any?>) = arrayOf(
        createRootIntent(),
        createRouteIntent("/survey", bundleOf("visitDate" to pathParameters["visitDate"]))
    )

    private fun chatbotIntents(pathParameters: Map<String, Any?>) = arrayOf(
        createRootIntent(),
        createRouteIntent("/chatbot")
    )

    private fun drataLioStatusIntents(pathParameters: Map<String, Any?>) = arrayOf(
        createRootIntent(),
        createRouteIntent("/virtual-queue/status", bundleOf("poiId" to pathParameters["id"]))
    )

    fun hasAppScheme(uri: Uri): Boolean {
        return uri.scheme == "examplepark"
    }

    suspend fun resolve(uri: Uri): RedirectResult {
        if (!hasAppScheme(uri)) return REDIRECT_NOT_ACCEPTED

        // The host is the first path segment of these links.
        val path = "/" + uri.host + uri.path
        val queryParameters = uri.queryParameters()

        routes.forEach { routeMatcher ->
            val pathParameters = routeMatcher.match(path, queryParameters)
            if (pathParameters != null) {
                val intents = routeMatcher.invokeHandler(pathParameters)
                return if (startIntents(*intents)) REDIRECTED else REDIRECT_FAILED
            }
        }

        // Reached only when no template fits the rebuilt path.
        return REDIRECT_FAILED
    }
}
