/*
 * Supplies a single shared remote-config instance whose getNamespace returns the fixed string
 * "APP".
 */
package app.contract;

import app.remoteconfig.ReflectiveConfig;

public final class AppIdentifier extends ReflectiveConfig {

    private static final String appName;
    public static final AppIdentifier INSTANCE;

    @Override
    public String getNamespace() {
        return appName;
    }

    /**
     * The constructor is private, so INSTANCE stays the only instance.
     */
    private AppIdentifier() {
    }

    static {
        INSTANCE = new AppIdentifier();
        appName = "APP";
    }
}
