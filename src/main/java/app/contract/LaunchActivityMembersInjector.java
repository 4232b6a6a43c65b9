/*
 * Static setters that LaunchActivity injection uses to assign three routers, the remote config
 * service and a first-launch handler. No setter checks its argument, so whatever instance is
 * passed, null included, is stored unchanged.
 */
package app.contract;

import app.firstlaunch.FirstLaunchHandler;

import app.navigation.AccountLinkRouter;
import app.navigation.AppLinkRouter;
import app.navigation.AppUriRouter;

import app.remoteconfig.RemoteConfigService;

import nl.zallebex.android.app.LaunchActivity;

/**
 * Writes straight into LaunchActivity fields, each setter the field of its name.
 */
public abstract class LaunchActivityMembersInjector {
    public static void setAppLinkRouter(LaunchActivity launchActivity, AppLinkRouter appLinkRouter) {
        launchActivity.appLinkRouter = appLinkRouter;
    }

    public static void setConfigService(LaunchActivity launchActivity, RemoteConfigService remoteConfigService) {
        launchActivity.configService = remoteConfigService;
    }

    /**
     * The AppUriRouter is stored in the field named deepLinkRouter.
     */
    public static void setDeepLinkRouter(LaunchActivity launchActivity, AppUriRouter appUriRouter) {
        launchActivity.deepLinkRouter = appUriRouter;
    }

    public static void setFirstLaunchHandler(LaunchActivity launchActivity, FirstLaunchHandler firstLaunchHandler) {
        launchActivity.firstLaunchHandler = firstLaunchHandler;
    }

    /**
     * The AccountLinkRouter is stored in the field named webLinkRouter.
     */
    public static void setWebLinkRouter(LaunchActivity launchActivity, AccountLinkRouter accountLinkRouter) {
        launchActivity.webLinkRouter = accountLinkRouter;
    }
}
