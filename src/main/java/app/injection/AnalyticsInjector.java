/*
 * Declares one injection method, taking the push notification broadcast receiver to inject.
 */
package app.injection;

import nl.zallebex.android.domains.notifications.PushNotificationBroadcastReceiver;

public interface AnalyticsInjector {
    void inject(PushNotificationBroadcastReceiver pushNotificationBroadcastReceiver);
}
