/*
 * Static helpers that write the bootstrapper, the remote-config service and the identity service
 * straight into the matching Application fields.
 */
package app.contract;

import app.bootstrap.Bootstrapper;
import app.identity.IdentityService;
import app.remoteconfig.RemoteConfigService;

import nl.zallebex.android.app.Application;

public abstract class ApplicationInjector {

    /**
     * Each helper overwrites whatever the field already holds, with no checks, so passing null
     * clears it.
     */
    public static void injectBootstrapper(Application application, Bootstrapper tracker) {
        application.bootstrapper = tracker;
    }

    public static void injectConfigService(Application application, RemoteConfigService config) {
        application.configService = config;
    }

    public static void injectIdentityService(Application application, IdentityService identity) {
        application.identityService = identity;
    }
}
