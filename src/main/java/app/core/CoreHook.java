/*
 * Declares one injection method, taking a ResortsActivity to inject.
 */
package app.core;

import nl.zallebex.android.domains.resorts.ResortsActivity;

public interface CoreHook {
    void injectResortsActivity(ResortsActivity resortsActivity);
}
