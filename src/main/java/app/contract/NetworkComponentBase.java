/*
 * Abstract base that joins network injection with entries for the network scope and the shared
 * scope.
 */
package app.contract;

import app.component.ComponentMarker;
import app.injection.NetworkInjector;
import app.scope.NetworkScope;
import app.scope.SharedScope;

public abstract class NetworkComponentBase implements NetworkInjector, NetworkScope.Entry, SharedScope.NetworkEntry, ComponentMarker {
}
