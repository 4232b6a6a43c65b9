/*
 * Static setter that writes the FirstLaunchHandler straight into FirstLaunchActivity's field, with
 * no null check; that field must be accessible from this package.
 */
package app.firstlaunch.binding;

import app.firstlaunch.FirstLaunchHandler;

import nl.zallebex.android.domains.firstlaunch.FirstLaunchActivity;

public abstract class FirstLaunchActivityMembersInjector {
    public static void injectFirstLaunchHandler(FirstLaunchActivity firstLaunchActivity, FirstLaunchHandler firstLaunchHandler) {
        firstLaunchActivity.firstLaunchHandler = firstLaunchHandler;
    }
}
