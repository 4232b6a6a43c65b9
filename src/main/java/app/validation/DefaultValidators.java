/*
 * Exposes a single registry key that is created once when the class loads; every getInstance call
 * returns that same object.
 */
package app.validation;

import app.registry.Registry;

public abstract class DefaultValidators {

    private static final Registry.Key instance = new Registry.Key() {
    };

    public static final Registry.Key getInstance() {
        return instance;
    }
}
