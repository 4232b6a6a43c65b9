package app.contract;

import app.notifications2.InboxService;
import app.resorts.ResortBookingsTracker;

import location.LocationService2;

import nl.zallebex.android.app.RootActivity;

/**
 * Writes straight into RootActivity fields: setInboxService fills trackingService and
 * setResortBookingsTracker fills settingsStore.
 */
public abstract class RootActivityMembersInjector {
    public static void setLocationService(RootActivity rootActivity, LocationService2 locationService) {
        rootActivity.locationService = locationService;
    }

    public static void setInboxService(RootActivity rootActivity, InboxService inboxService) {
        rootActivity.trackingService = inboxService;
    }

    public static void setResortBookingsTracker(RootActivity rootActivity, ResortBookingsTracker resortBookingsTracker) {
        rootActivity.settingsStore = resortBookingsTracker;
    }
}
