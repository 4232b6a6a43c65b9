/*
 * Declares an abstract base that combines analytics injection, component marking and manager
 * callbacks into one type.
 */
package app.contract;

import app.notifications.ManagerCallback;

import app.component.ComponentMarker;
import app.injection.AnalyticsInjector;

public abstract class AnalyticsComponentBase implements AnalyticsInjector, ComponentMarker, ManagerCallback {
}
