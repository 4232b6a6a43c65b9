/*
 * Declares one injection method, taking a FirstLaunchActivity to inject.
 */
package app.injection;

import nl.zallebex.android.domains.firstlaunch.FirstLaunchActivity;

public interface CoreInjector {
    void injectFirstLaunchActivity(FirstLaunchActivity firstLaunchActivity);
}
