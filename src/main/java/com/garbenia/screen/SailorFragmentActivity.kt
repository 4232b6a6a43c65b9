package com.garbenia.screen

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.facebook.react.bridge.Callback
import host.ManagerCallback
import host.PermissionListener
import host.PermissionRequester
import app.navigation2.Navigator
import nl.zallebex.android.app.R
import sailor.ResultCallback
import sailor.Sailor
import app.screen.ScreenHandle
import screens.ScreenHost

/**
 * Activity that hosts a single Sailor screen fragment.
 */
public open class SailorFragmentActivity : AppCompatActivity(), ScreenHost, ManagerCallback, PermissionRequester {
    private val navigator: Navigator
        get() = Sailor.getNavigator()
    /**
     * This holds the listener for a single request. It is cleared once the result is delivered.
     */
    private var permissionListener: PermissionListener? = null
    private var permissionCallback: Callback? = null

    public override fun requestPermissionsWithListener(
        permissions: Array<out String>,
        requestCode: Int,
        listener: PermissionListener?,
    ) {
        // A new request replaces any listener still waiting, so only the most recent caller gets a
        // result.
        permissionListener = listener
        requestPermissions(permissions, requestCode)
    }

    // The listener is called once the activity has resumed.
    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only one pending result is kept. A second result that arrives before onResume overwrites
        // the first.
        permissionCallback = Callback { deliverPermissionResult(this, requestCode, permissions, grantResults, it) }
    }

    protected override fun onResume() {
        super.onResume()
        permissionCallback?.invoke()
        // Cleared so that a later resume does not deliver the same result again.
        permissionCallback = null
    }

    /**
     * backPressed
     *
     * Run the default back handling without asking the screen fragment.
     */
    public override fun backPressed() {
        // This calls super directly. Calling this class's onBackPressed would send the press to
        // the screen fragment again.
        super.onBackPressed()
    }

    /**
     * onBackPressed
     *
     * Hand the back press to the screen fragment when there is one,
     * otherwise use the default back handling.
     */
    public override fun onBackPressed() {
        val screenFragment = getScreenFragment()
        if (screenFragment != null) {
            // When a screen fragment is present, the default back handling is skipped here.
            screenFragment.handleBackPress()
            return
        }
        super.onBackPressed()
    }

    /**
     * showFragment
     *
     * Show the given fragment in the screen container.
     *
     */
    public open fun showFragment(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }

    /**
     * getRoute
     *
     * Get the route value from the intent or throw an exception.
     */
    protected open fun getRoute(): String = intent.getStringExtra("arg_route")
        ?: error("Cannot startActivity if ARG_ROUTE is null")

    protected open fun getLayoutId(): Int = R.layout.activity

    /**
     * Missing launch options become an empty Bundle, so createScreen never receives null.
     */
    protected open fun getLaunchOptions(): Bundle = intent.getBundleExtra("arg_launch_options") ?: Bundle()

    /**
     * Returns null when the container is empty or holds a fragment that is not a ScreenHandle.
     */
    public open fun getScreenFragment(): ScreenHandle? = supportFragmentManager.findFragmentById(R.id.container) as? ScreenHandle

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // The layout is set first so ViewIds.container exists for the transaction. getRoute throws
        // if the intent has no "arg_route".
        showFragment(navigator.createScreen(route = getRoute(), options = getLaunchOptions()))
    }

    public override fun handleCommand(
        command: String,
        args: Bundle?,
        callback: ResultCallback,
    ) {
        // Allow subclasses to handle custom native commands
    }

    private companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        private fun deliverPermissionResult(
            activity: SailorFragmentActivity,
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray,
            args: Array<out Any>,
        ) {
            activity.permissionListener?.onRequestPermissionsResult(
                requestCode,
                permissions as Array<String>,
                grantResults,
            )
            // Cleared after one delivery so the listener is never called twice for one request.
            activity.permissionListener = null
        }
    }
}
