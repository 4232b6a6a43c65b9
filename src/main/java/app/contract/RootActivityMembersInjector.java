/*
 * Static setters that put the location service, inbox service and resort bookings tracker into
 * RootActivity's fields. Each writes the value as given, with no null check, so those fields must
 * be accessible from this package.
 */
package app.contract;

import app.notifications2.InboxService;
import app.resorts.ResortBookingsTracker;

import location.LocationService2;

import nl.zallebex.android.app.RootActivity;

/**
 * Writes straight into RootActivity fields, each setter the field of its name.
 */
public abstract class RootActivityMembersInjector {
    public static void setLocationService(RootActivity rootActivity, LocationService2 locationService) {
        rootActivity.locationService = locationService;
    }

    public static void setInboxService(RootActivity rootActivity, InboxService inboxService) {
        rootActivity.inboxService = inboxService;
    }

    public static void setResortBookingsTracker(RootActivity rootActivity, ResortBookingsTracker resortBookingsTracker) {
        rootActivity.resortBookingsTracker = resortBookingsTracker;
    }
}
