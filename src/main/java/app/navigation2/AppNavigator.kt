package app.navigation2

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import nl.zallebex.android.app.components.activities.PopToRootActivity
import nl.zallebex.android.app.components.activities.TranslucentActivity
import nl.zallebex.android.app.components.base.ZallebexSailorFragmentActivity
import nl.zallebex.android.app.components.dialog.ZallebexDialogActivity
import nl.zallebex.android.domains.firstlaunch.FirstLaunchActivity
import nl.zallebex.android.domains.identity.AuthActivity
import nl.zallebex.android.domains.poi.PointOfInterestActivity
import nl.zallebex.android.domains.resorts.ResortsActivity
import nl.zallebex.android.domains.search.SearchActivity

/**
 * The app's route table: the host activity that opens each route. A route's screen is the
 * JavaScript component registered under the route itself.
 */
class AppNavigator(context: Context) : ActivityNavigator(context) {

    override fun getActivityClass(route: String, bundle: Bundle?): Class<out Any> = when {
        route == "/first-launch" -> FirstLaunchActivity::class.java
        route.startsWith("/identity/") -> AuthActivity::class.java
        route == "/search" -> SearchActivity::class.java
        route == "/poi/detail" -> PointOfInterestActivity::class.java
        route.startsWith("/resorts/") -> ResortsActivity::class.java
        route.startsWith("/dialog/") -> ZallebexDialogActivity::class.java
        route in TRANSLUCENT_ROUTES -> TranslucentActivity::class.java
        POP_TO_ROOT_PREFIXES.any { route.startsWith(it) } -> PopToRootActivity::class.java
        else -> ZallebexSailorFragmentActivity::class.java
    }

    override fun getComponentName(route: String, bundle: Bundle?): String = route

    /** The screen of a route shown inside another screen, such as a main tab. */
    fun fragmentFor(route: String): Fragment = createScreen(route, null)

    private companion object {
        /** Overlays over the map. */
        val TRANSLUCENT_ROUTES = setOf("/opening-hours", "/mobilekey/unlock")

        /** Flows whose last screen returns to a main tab with the "popToRoot" command. */
        val POP_TO_ROOT_PREFIXES = listOf("/mobile-order/", "/virtual-queue/", "/photography/confirm-media")
    }
}
