/*
 * Declares one injection method, taking a MapFragment to inject.
 */
package app.injection;

import nl.zallebex.android.app.components.map.MapFragment;

public interface StorageInjector {
    void injectMapFragment(MapFragment mapFragment);
}
