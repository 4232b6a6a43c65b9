/*
 * Contract with a single method that injects dependencies into a LaunchActivity.
 */
package app.contract;

import nl.zallebex.android.app.LaunchActivity;

public interface LaunchActivityInjector {
    void injectLaunchActivity(LaunchActivity launchActivity);
}
