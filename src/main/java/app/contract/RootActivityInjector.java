/*
 * Contract with a single method that injects dependencies into a RootActivity.
 */
package app.contract;

import nl.zallebex.android.app.RootActivity;

public interface RootActivityInjector {
    void injectRootActivity(RootActivity rootActivity);
}
