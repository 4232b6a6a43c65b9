/*
 * Entry activity that holds the splash screen until routing is decided. onCreate attaches the
 * three routers, waits for the remote config fetch, then registers finishRouting on
 * BundleLoadGate. finishRouting takes a URI from the intent and asks the first router that claims
 * it to resolve it. Depending on the result, it opens first launch or RootActivity, opens the root
 * screen under an invalid-applink dialog, or only finishes.
 */
package nl.zallebex.android.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import app.bootstrap.BundleLoadGate
import app.remoteconfig.RemoteConfigService
import debug.DebugFlags
import app.firstlaunch.FirstLaunchHandler
import kotlinx.coroutines.launch
import routing.RouteIntent
import timber.log.Timber
import app.navigation.AccountLinkRouter
import app.navigation.AppLinkRouter
import app.navigation.AppUriRouter
import app.navigation.RedirectResult

class LaunchActivity : BaseActivity() {

    /**
     * All three routers are attached to this activity in onCreate before finishRouting uses them.
     */
    lateinit var appLinkRouter: AppLinkRouter
    lateinit var deepLinkRouter: AppUriRouter
    lateinit var webLinkRouter: AccountLinkRouter
    lateinit var configService: RemoteConfigService
    lateinit var firstLaunchHandler: FirstLaunchHandler

    override fun getContentLayoutId(): Int = R.layout.activity_launchscreen
    /**
     * Uses the route passed in the "arg_route" extra, falling back to "/splash" when the extra is
     * absent.
     */
    override fun getInitialRoute(): String = intent.getStringExtra("arg_route") ?: "/splash"


    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate so the splash screen is installed before the activity's
        // content is set.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        // Flags from the launching intent are applied before routing reads skipOnboarding.
        DebugFlags.updateFromIntent(intent)

        deepLinkRouter.attach(this)
        appLinkRouter.attach(this)
        webLinkRouter.attach(this)


        lifecycleScope.launch {
            // Routing only starts once the remote config has been fetched
            configService.fetchConfigs()

            Timber.d("Wait for SplashScreenManager to give us the go-ahead")
            // Registration waits for fetchConfigs to return, so routing never starts before the
            // config fetch completes.
            BundleLoadGate.registerBootstrapper {
                Timber.d("SplashScreenManager says: All systems go!")
                finishRouting()
            }
        }
    }

    private fun finishRouting() {
        lifecycleScope.launch {
            var redirect: RedirectResult? = null

            val uri = extractIntentUri(intent)
            if (uri != null)
                redirect = resolveRedirect(uri)

            // A missing URI (null) is handled the same as NO_REDIRECT and REDIRECT_NOT_ACCEPTED,
            // so ordinary launches take this normal start path.
            if (redirect == null || redirect == RedirectResult.NO_REDIRECT || redirect == RedirectResult.REDIRECT_NOT_ACCEPTED) {
                val startIntent = if (shouldShowFirstLaunch()) {
                    RouteIntent.from(this@LaunchActivity) { path("/first-launch") }
                } else {
                    Intent(this@LaunchActivity, RootActivity::class.java)
                }

                val options = ActivityOptionsCompat.makeCustomAnimation(
                    this@LaunchActivity,
                    R.anim.fade_in, R.anim.fade_out
                )
                startActivity(
                    startIntent,
                    options.toBundle()
                )
                // Finishing removes the launch screen from the back stack once the next activity
                // has started.
                finish()
            } else if (redirect == RedirectResult.REDIRECT_FAILED) {
                // The root intent sits below the dialog route, so leaving the dialog returns to
                // the root screen.
                startActivities(
                    arrayOf(
                        appLinkRouter.createRootIntent(),
                        appLinkRouter.createRouteIntent("/dialog/invalid-applink")
                    )
                )
                finish()
            } else if (redirect == RedirectResult.REDIRECTED) {
                // For REDIRECTED no activity is started here; the activity only finishes.
                finish()
            }
        }
    }

    private fun extractIntentUri(intent: Intent): Uri? {
        // Prefer the intent data, fall back to the "url" extra
        return toUri(intent.data) ?: toUri(intent.getStringExtra("url"))
    }

    /**
     * A Uri passes through unchanged, and a String that fails to parse becomes null. For example,
     * with no intent data and a "url" extra, the extra is parsed; if both are missing, the result
     * is null.
     */
    private fun toUri(url: Any?): Uri? = when (url) {
        is Uri -> url
        is String -> runCatching { Uri.parse(url) }.getOrNull()
        else -> null
    }

    /**
     * The checks run in order and the first match wins, so an app-link host takes priority over
     * the app scheme. A URI that no router claims becomes REDIRECT_NOT_ACCEPTED.
     */
    private suspend fun resolveRedirect(url: Uri): RedirectResult? {
        return when {
            appLinkRouter.isAppLinkHost(url) -> appLinkRouter.resolveAppLink(url)
            deepLinkRouter.hasAppScheme(url) -> deepLinkRouter.resolve(url)
            webLinkRouter.matchesRoute(url) -> webLinkRouter.resolve(url)
            else -> RedirectResult.REDIRECT_NOT_ACCEPTED
        }
    }

    private fun shouldShowFirstLaunch(): Boolean {
        // The skipOnboarding debug flag overrides the handler and always skips first launch.
        if (DebugFlags.skipOnboarding) return false
        return firstLaunchHandler.shouldShow()
    }
}
