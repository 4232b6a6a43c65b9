/*
 * The injection entry point that a ParkFragment instance is handed to.
 */
package app.storage;

import park.ParkFragment;

public interface StorageHook {
    void injectParkFragment(ParkFragment parkFragment);
}
