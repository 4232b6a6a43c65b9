/*
 * Abstract base that joins the core injector, core entry point, core scope entry, launch and root
 * activity injectors, core hook and core extension into one type.
 */
package app.contract;

import app.component.ComponentMarker;
import app.core.CoreHook;
import app.entrypoints.EntryPoints;
import app.extensions.CoreExtension;
import app.injection.CoreInjector;
import app.scope.CoreScope;

public abstract class CoreComponentBase implements CoreInjector, EntryPoints.CoreEntryPoint, CoreScope.Entry, ComponentMarker, LaunchActivityInjector, RootActivityInjector, CoreHook, CoreExtension {
}
