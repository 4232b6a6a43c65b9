/*
 * Abstract base that joins UI injection with the UI entry point.
 */
package app.contract;

import app.component.ComponentMarker;
import app.entrypoints.UiEntryPoints;
import app.injection.UiInjector;

public abstract class UiComponentBase implements UiInjector, UiEntryPoints.UiEntryPoint, ComponentMarker {
}
