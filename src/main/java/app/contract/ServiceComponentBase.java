/*
 * Abstract base that joins service bindings, shared and service scope entries, application
 * initialization and entry point, and startup and notification hooks.
 */
package app.contract;

import app.component.ComponentMarker;
import app.notifications.NotificationHook;
import app.scope.ServiceScope;
import app.scope.SharedScope;
import app.services.ServiceModule;
import app.startup.StartupHook;

public abstract class ServiceComponentBase implements ServiceModule.Bindings, SharedScope.ServiceEntry, ServiceScope.Entry, ComponentMarker, ApplicationInitializer, ApplicationEntryPoint, StartupHook, NotificationHook {
}
