package app.contract;

import app.firstlaunch.FirstLaunchHandler;

import app.navigation.AccountLinkRouter;
import app.navigation.AppLinkRouter;
import app.navigation.AppUriRouter;

import app.remoteconfig.RemoteConfigService;

import nl.zallebex.android.app.LaunchActivity;

/**
 * Writes straight into LaunchActivity fields, and the setter names differ from the fields.
 * setTicketRepository fills deepLinkRouter, setRoutes fills configService, setMemos fills
 * firstLaunchHandler, and setMapRepository fills webLinkRouter.
 */
public abstract class LaunchActivityMembersInjector {
    public static void setNavigator(LaunchActivity launchActivity, AppLinkRouter appLinkRouter) {
        launchActivity.appLinkRouter = appLinkRouter;
    }

    public static void setRoutes(LaunchActivity launchActivity, RemoteConfigService remoteConfigService) {
        launchActivity.configService = remoteConfigService;
    }

    public static void setTicketRepository(LaunchActivity launchActivity, AppUriRouter appUriRouter) {
        launchActivity.deepLinkRouter = appUriRouter;
    }

    public static void setMemos(LaunchActivity launchActivity, FirstLaunchHandler firstLaunchHandler) {
        launchActivity.firstLaunchHandler = firstLaunchHandler;
    }

    public static void setMapRepository(LaunchActivity launchActivity, AccountLinkRouter accountLinkRouter) {
        launchActivity.webLinkRouter = accountLinkRouter;
    }
}
