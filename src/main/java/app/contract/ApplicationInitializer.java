/*
 * Contract for code that injects dependencies into an Application instance.
 */
package app.contract;

import nl.zallebex.android.app.Application;

public interface ApplicationInitializer {
    void inject(Application application);
}
