/*
 * Hosts the app's bottom-navigation shell: it builds five tabs, shows one tab fragment at a time
 * and recolors the bar for each tab. Bar selections go through the item listeners into selectMode.
 * That method gets a fragment from getFragment, commits a transaction that makes it the primary
 * navigation fragment, applies the tab's theme and passes on any arguments handleIntent has
 * queued. Intents pick a tab through arg_mode and queue ACTION and DATA. An intent that arrives
 * before STARTED is held until onPostResume. Back presses and permission results reach the primary
 * navigation fragment first.
 */
package nl.zallebex.android.app

import app.contract.MainTab
import di.Injector
import app.extensions.addMenuItem
import app.notifications2.InboxService
import app.resorts.ResortBookingsTracker
import theme.BottomBarTheme
import theme.DefaultBottomBarTheme
import theme.ResortsBottomBarTheme
import theme.SystemBarStyle
import common.BackPressHandler
import localization.ResourceStrings
import util.BundleUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import location.LocationService2
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

class RootActivity : nl.zallebex.android.app.BaseActivity() {

    /**
     * Read in onRequestPermissionsResult, so it must be assigned before any permission result
     * arrives or the lateinit access throws.
     */
    lateinit var locationService: LocationService2
    lateinit var inboxService: InboxService
    lateinit var resortBookingsTracker: ResortBookingsTracker

    private lateinit var bottomNavigationView: BottomNavigationView

    /**
     * Holds only the latest intent received before STARTED; a second early intent overwrites the
     * first.
     */
    private var pendingIntent: Intent? = null
    /**
     * ACTION and DATA wait here until a tab fragment takes them, and are then cleared so they are
     * delivered once.
     */
    private var pendingArguments: Bundle? = null
    private var stateSaved = false

    private var currentMode: MainTab? = null

    /**
     * Keyed by MainTab.value, the same number used as the menu item id.
     */
    private val fragmentCache: MutableMap<Int, Fragment> = mutableMapOf()

    // When set, tab fragments are cached and shown/hidden instead of replaced.
    private val isStateSaved: Boolean
        get() = stateSaved

    /**
     * Each call builds a new instance; MAP is constructed directly, and the other tabs are
     * resolved by route through the navigator.
     */
    private fun createFragment(mode: MainTab): Fragment {
        val navigator = Injector.navigator()
        return when (mode) {
            MainTab.RESORTS -> navigator.fragmentFor("/resorts")
            MainTab.MAP -> park.ParkFragment()
            MainTab.TICKETS -> navigator.fragmentFor("/tickets")
            MainTab.PHOTOGRAPHY -> navigator.fragmentFor("/photography")
            MainTab.MORE -> navigator.fragmentFor("/more")
        }
    }

    private fun getFragment(mode: MainTab): Fragment {
        val modeId = mode.value
        // When isStateSaved is false this check fails, so a new fragment is created on every call
        // and overwrites that tab's cache entry.
        if (isStateSaved && fragmentCache.containsKey(modeId)) {
            return fragmentCache.getValue(modeId)
        }
        val fragment = createFragment(mode)
        fragmentCache[modeId] = fragment
        return fragment
    }

    /**
     * Returns true when the intent carries a known arg_mode, so onCreate skips its default MAP
     * selection. An ACTION alone goes to the tab that is selected next.
     */
    private fun handleIntent(intent: Intent): Boolean {
        var isHub = false
        val action: String? = intent.getStringExtra("ACTION")
        if (action != null) {
            val bundle = intent.getBundleExtra("DATA")
            // Only queued here; the arguments reach a fragment on the next selectMode call, or
            // right away if arg_mode reselects the current tab.
            pendingArguments = bundleOf("ACTION" to action, "DATA" to bundle)
        }
        if (intent.hasExtra("arg_mode")) {
            val mode = intent.getIntExtra("arg_mode", -1)
            if (mode != -1) {
                MainTab.entries
                    .firstOrNull { x -> x.value == mode }
                    ?.let {
                        // Selecting through the bar sends this through the item listeners into
                        // selectMode. For example, arg_mode equal to the current tab takes the
                        // reselect path and hands the queued ACTION to the visible fragment.
                        bottomNavigationView.setSelectedItemId(it.value)
                        isHub = true
                    }
            }
        }
        return isHub
    }

    private fun selectMode(item: MenuItem, reselect: Boolean) {
        // first throws NoSuchElementException if an item id matches no MainTab value.
        val mode = MainTab.entries.first { x -> x.value == item.itemId }

        // Returns early for the tab already on screen. Because currentMode starts null, the first
        // selection in onCreate always reaches the transaction.
        if (currentMode == mode && supportFragmentManager.primaryNavigationFragment != null) {
            if (reselect) {
                applyPendingArguments(supportFragmentManager.primaryNavigationFragment)
            }
            return
        }

        val fragment = getFragment(mode)

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setPrimaryNavigationFragment(fragment)
        if (isStateSaved) {
            // Hides every other cached tab so only the chosen one stays visible in the shared
            // container.
            fragmentCache.forEach { entry ->
                if (entry.key != mode.value) {
                    fragmentTransaction.hide(entry.value)
                }
            }
            fragmentTransaction.show(fragment)
        } else {
            fragmentTransaction.replace(R.id.content, fragment)
        }
        fragmentTransaction.commit()

        val theme: BottomBarTheme = when (mode) {
            MainTab.RESORTS -> ResortsBottomBarTheme()
            else -> DefaultBottomBarTheme()
        }
        applyBottomBarTheme(theme)
        // Runs after commit so the arguments go to the fragment this call just chose.
        applyPendingArguments(fragment)
        // Set last, so the early-return check compares against the tab whose transaction was
        // actually committed.
        currentMode = mode
    }

    private fun applyPendingArguments(fragment: Fragment?) {
        val arguments = pendingArguments
        if (fragment != null && arguments != null) {
            fragment.arguments = BundleUtils.merge(fragment.arguments, arguments)
            pendingArguments = null
        }
    }

    private fun applyBottomBarTheme(theme: BottomBarTheme) {
        bottomNavigationView.setBackgroundColor(theme.backgroundColor())
        // The content container gets the same color as the bar, so the area behind the fragment
        // matches the tab.
        findViewById<View>(R.id.content)?.setBackgroundColor(theme.backgroundColor())

        // ColorStateList takes the first matching state, so the unchecked entry must come first;
        // the enabled entry then covers the checked item, the only one with an indicator.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked), // unchecked
            intArrayOf(android.R.attr.state_enabled)  // all other enabled items
        )
        val textColors = intArrayOf(theme.uncheckedColor(), theme.checkedColor())
        val iconColors = intArrayOf(theme.uncheckedColor(), theme.checkedColor())
        bottomNavigationView.itemTextColor = ColorStateList(states, textColors)
        bottomNavigationView.itemIconTintList = ColorStateList(states, iconColors)
        // Unchecked items get a transparent indicator, so only the checked item shows
        // indicatorColor.
        bottomNavigationView.setItemActiveIndicatorColor(ColorStateList(states, intArrayOf(Color.TRANSPARENT, theme.indicatorColor())))

        // Luminance runs from 0 to 1. A white background gives 1.0 and passes "dark", while black
        // gives 0.0 and passes "light".
        if (ColorUtils.calculateLuminance(theme.backgroundColor()) > 0.5) {
            SystemBarStyle.apply(this, "dark", ::darkThemeUnit, ::darkThemeCallback)
        } else {
            SystemBarStyle.apply(this, "light", ::lightThemeUnit, ::lightThemeCallback)
        }
    }

    /**
     * These no-op callbacks only fill the parameters SystemBarStyle.apply takes.
     */
    private fun darkThemeCallback(style: String) = Unit
    private fun lightThemeCallback(style: String) = Unit

    private fun lightThemeUnit() = Unit

    private fun darkThemeUnit() = Unit


    override fun onBackPressed() {
        val primary = supportFragmentManager.primaryNavigationFragment
        // A fragment that handles back itself stops the tab fallback below.
        if (primary is BackPressHandler && primary.onBackPressed()) {
            return
        }
        // For example, back on TICKETS selects MAP, and a second back press on MAP closes the
        // activity.
        if (primary !is park.ParkFragment) {
            bottomNavigationView.setSelectedItemId(MainTab.MAP.value)
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ViewCompat.requestApplyInsets(findViewById(R.id.rootLayout)!!)
        bottomNavigationView = findViewById(R.id.btmNavView)!!

        // Clearing first means the bar holds exactly the five items added below.
        bottomNavigationView.menu.clear()

        bottomNavigationView.menu.addMenuItem(MainTab.MAP, R.drawable.ic_tab_map, ResourceStrings.getString(this, R.string.tab_map))
        bottomNavigationView.menu.addMenuItem(MainTab.RESORTS, R.drawable.ic_tab_resorts, ResourceStrings.getString(this, R.string.tab_resorts))
        bottomNavigationView.menu.addMenuItem(MainTab.TICKETS, R.drawable.ic_tab_tickets, ResourceStrings.getString(this, R.string.tab_tickets))
        bottomNavigationView.menu.addMenuItem(MainTab.PHOTOGRAPHY, R.drawable.ic_tab_photography, ResourceStrings.getString(this, R.string.tab_photography))
        bottomNavigationView.menu.addMenuItem(MainTab.MORE, R.drawable.ic_tab_more, ResourceStrings.getString(this, R.string.tab_more))

        // In cached mode all five tabs are added up front, so selectMode can later switch between
        // them with show and hide.
        if (isStateSaved) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(0, 0)
            fragmentTransaction.setReorderingAllowed(true)
            fragmentTransaction.add(R.id.content, getFragment(MainTab.MAP))
            fragmentTransaction.add(R.id.content, getFragment(MainTab.RESORTS))
            fragmentTransaction.add(R.id.content, getFragment(MainTab.TICKETS))
            fragmentTransaction.add(R.id.content, getFragment(MainTab.PHOTOGRAPHY))
            fragmentTransaction.add(R.id.content, getFragment(MainTab.MORE))
            fragmentTransaction.commit()
        }

        // The listeners are set before handleIntent and the MAP fallback, so those selections
        // already lead into selectMode and put a fragment on screen.
        bottomNavigationView.setOnItemSelectedListener { item ->
            selectMode(item, false)
            true
        }
        bottomNavigationView.setOnItemReselectedListener { item ->
            selectMode(item, true)
        }

        // MAP is the default only when the intent named no known tab.
        if (!handleIntent(intent)) {
            bottomNavigationView.setSelectedItemId(MainTab.MAP.value)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Before STARTED the intent is held, and onPostResume delivers it again.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            pendingIntent = intent
        } else {
            handleIntent(intent)
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        pendingIntent?.let {
            // By onPostResume the activity is past STARTED, so this re-entry goes to handleIntent
            // instead of being held again.
            onNewIntent(it)
            pendingIntent = null
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results go only to the children of the primary navigation fragment, not to that fragment
        // itself.
        supportFragmentManager.primaryNavigationFragment?.run {
            childFragmentManager?.fragments?.forEach {
                it.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }

        // Passed to the location service after the fragments, whatever the request code.
        locationService.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
