package app.notifications;

import dagger.hilt.android.components.ServiceComponent;

/**
 * Makes the service component Hilt's service component.
 */
public interface ManagerCallback extends ServiceComponent {
}
