package app.startup;

import dagger.hilt.components.SingletonComponent;

/**
 * Makes the application component Hilt's singleton component.
 */
public interface StartupHook extends SingletonComponent {
}
